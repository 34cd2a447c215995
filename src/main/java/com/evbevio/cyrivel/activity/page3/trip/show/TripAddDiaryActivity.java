/*
 * Lets the user pick diary entries for a trip from a paged list and submit them. startForResult
 * passes the trip id, user id and a selection cap as Intent extras; onCreate reads them, builds
 * the list and requests the first page. Each adapter click toggles an entry id in mSelectSet,
 * which the adapter shares, up to mAddMax, and the confirm button is enabled only while the set is
 * non-empty. Reaching the end of the list fetches the next page, keyed on the last item's
 * updateTime. Confirming posts the selected ids and finishes with RESULT_OK when the server
 * accepts them.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.TripAddDiaryAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripRefShowReqVO;
import com.evbevio.cyrivel.model.TripRefTravelsVO;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class TripAddDiaryActivity extends BaseActivity {

    /**
     * Public key for the selection cap; the trip and user id keys are written as literals both
     * here and in initData, so the two places must change together.
     */
    public static final String EXTRA_ADD_MAX = "com.evbevio.cyrivel.EXTRA_ADD_MAX";

    /**
     * The caller gets the outcome in onActivityResult under requestCode; RESULT_OK is set only
     * after a submit the server accepted.
     */
    public static void startForResult(Activity activity, int addMax, int tripId, String userId, int requestCode) {
        Intent intent = new Intent(activity, TripAddDiaryActivity.class);
        intent.putExtra(EXTRA_ADD_MAX, addMax);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_TRIP_ID", tripId);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_USER_ID", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.tv_empty_prompt)
    TextView mTvEmptyPrompt;
    @BindView(R.id.rv_trip_add_diary)
    RecyclerView mRvDiary;
    private TripAddDiaryAdapter mAdapter;
    private int mTripId;
    private String mUserId;
    private int mAddMax;
    private List<TripRefTravelsVO> mDataList;
    private HashSet<Integer> mSelectSet;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_add_diary);
        ButterKnife.bind(this);

        // initData must run first: initViews reads mSelectSet, and setAdapter hands both
        // collections to the adapter, so they have to exist before either call.
        initData();
        initViews();
        setAdapter();
        // The first page load shows the blocking HUD; later pages load without it.
        loadData(false);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @OnClick({R.id.ib_back, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                updateTripRefShow();
                break;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing cap defaults to 0, which blocks every selection; a missing trip id becomes -1
        // and is sent as it is.
        mAddMax = intent.getIntExtra(EXTRA_ADD_MAX, 0);
        mTripId = intent.getIntExtra("com.evbevio.cyrivel.EXTRA_TRIP_ID", -1);
        mUserId = intent.getStringExtra("com.evbevio.cyrivel.EXTRA_USER_ID");
        // The adapter receives both collections by reference, so they are changed in place and not
        // reassigned after this point.
        mSelectSet = new HashSet<>();
        mDataList = new ArrayList<>();
    }

    private void initViews() {
        // Runs before any data arrives, so the button starts disabled with a count of 0.
        updateSureButton();

        mRvDiary.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void updateSureButton() {
        if (mSelectSet.size() > 0) {
            mTvSure.setEnabled(true);
            mTvSure.setBackgroundResource(R.drawable.corner_4d7bff_4dp);
        } else {
            mTvSure.setEnabled(false);
            mTvSure.setBackgroundResource(R.drawable.corner_efeff4_4dp);
        }
        // The current count and the cap are the label's format arguments, for example 2 and 5 with
        // two entries picked out of five.
        mTvSure.setText(getString(R.string.photo_browser_select_sure_text, mSelectSet.size(), mAddMax));
    }

    private void setAdapter() {
        mAdapter = new TripAddDiaryAdapter(this, mSelectSet, mDataList);
        mAdapter.setListener(new TripAddDiaryAdapter.OnListener() {

            @Override
            public void onClick(int position, TripRefTravelsVO vo) {
                // Ids are stored, not positions, so selections still match after new pages are
                // appended. A selected id is removed; an unselected one is added only below the
                // cap, so with mAddMax 3 and three already picked, a fourth click changes nothing.
                if (mSelectSet.contains(vo.getId())) {
                    mSelectSet.remove(vo.getId());
                } else {
                    if (mSelectSet.size() < mAddMax) {
                        mSelectSet.add(vo.getId());
                    }
                }
                // A full refresh lets the adapter redraw every check state from the shared set.
                mAdapter.notifyDataSetChanged();
                updateSureButton();
            }

            @Override
            public void loadMore() {
                // isLoading drops repeat end-of-list triggers while a request is still running.
                if (!isLoading) {
                    loadData(true);
                }
            }
        });
        mRvDiary.setAdapter(mAdapter);
    }

    private void loadData(boolean isLoadMore) {
        // Set before the request and cleared in both callbacks.
        isLoading = true;
        if (!isLoadMore) {
            SimpleHUD.showLoadingMessage(this, true);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("tripId", String.valueOf(mTripId));
        params.put("updateTime", "0");
        // Paging cursor: the first page sends updateTime 0, and later pages send the last loaded
        // item's updateTime, so a list ending at an item with 1500 sends 1500.
        if (mDataList.size() > 0) {
            TripRefTravelsVO vo = mDataList.get(mDataList.size() - 1);
            if (vo != null) {
                params.put("updateTime", String.valueOf(vo.getUpdateTime()));
            }
        }
        // Each request asks for 10 items.
        final int limit = 10;
        params.put("limit", String.valueOf(limit));
        APIClient.get("https://api.trip-app.example/api/app/v2/trip/queryTripRefByNotShowFlag", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String key) {
                isLoading = false;
                SimpleHUD.dismiss();
                HttpResp<List<TripRefTravelsVO>> resp = JSON.parseObject(arg0.result, new TypeReference<HttpResp<List<TripRefTravelsVO>>>() {
                });
                // Only resultCode 10000 appends data; any other code shows the server's message
                // and leaves the list as it was.
                if (resp.getResultCode() == 10000) {
                    List<TripRefTravelsVO> list = resp.getResult();

                    if (list != null && list.size() > 0) {
                        mDataList.addAll(list);

                    } else {
                        // An empty or null page updates the adapter's footer instead of appending
                        // anything.
                        mAdapter.updateFooterView();
                    }

                    // Visibility depends on the whole accumulated list, so an empty later page
                    // keeps the earlier items on screen.
                    if (mDataList.size() > 0) {
                        mRvDiary.setVisibility(View.VISIBLE);
                        mTvEmptyPrompt.setVisibility(View.INVISIBLE);
                    } else {
                        mRvDiary.setVisibility(View.INVISIBLE);
                        mTvEmptyPrompt.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // isLoading is reset here as well; without this, one failed page would block every
                // later loadMore.
                super.onFailure(arg0, arg1);
                SimpleHUD.dismiss();
                isLoading = false;
            }

        });
    }

    public void updateTripRefShow() {
        SimpleHUD.showLoadingMessage(this, true);

        TripRefShowReqVO updateVO = new TripRefShowReqVO();
        // mUserId is parsed as an int; if it is null or not numeric, the exception is swallowed
        // and no user id is set.
        updateVO.setId(mTripId);
        try {
            updateVO.setUserId(Integer.parseInt(mUserId));
        } catch (Exception e) {

        }

        // Walks mDataList rather than mSelectSet, so entries are sent in list order, each paired
        // with the value 1.
        List<TripRefShowReqVO.TripRefShow> tripShowList = new ArrayList<>();
        for (TripRefTravelsVO tripLineVO : mDataList) {
            if (mSelectSet.contains(tripLineVO.getId())) {
                tripShowList.add(new TripRefShowReqVO.TripRefShow(tripLineVO.getId(), 1));
            }
        }

        // The selection is sent as a JSON array string in paramJson, not as separate fields.
        updateVO.setParamJson(JSON.toJSONString(tripShowList));

        APIClient.post("https://api.trip-app.example/api/app/v2/trip/updateTripRefShow", updateVO, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String key) {
                SimpleHUD.dismiss();
                String result = arg0.result;
                boolean isSuccess = false;
                // The reply is parsed by hand; an empty body, unparsable JSON or any resultCode
                // other than 10000 leaves isSuccess false and shows the failure toast.
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject obj = new JSONObject(result);
                        int resultCode = obj.optInt("resultCode");
                        if (resultCode == 10000) {
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {

                }
                if (isSuccess) {
                    // This is the only place the screen sets RESULT_OK before closing.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.getInstance().showTextToast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                Utils.getInstance().showTextToast("添加失败");
                SimpleHUD.dismiss();
            }
        });
    }
}
