/*
 * Shows a horizontal strip of the user's finished trips and lets the user pick up to a limit, then
 * hands the chosen TripInfoVO objects to an OnItemSelectedListener. onCreateView binds the views,
 * lays a status layer over the list, wires the adapter, which receives mSelectSet and mTripList,
 * and starts a network load. The confirm button delivers the picks directly. The adapter's "more"
 * action opens ChooseTripActivity instead, and its result reaches the same listener through
 * onActivityResult.
 */
package com.evbevio.cyrivel.activity.page4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.FragmentChooseTripAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ChooseTripFragment extends Fragment implements GenericStatusLayout.ILayerCreator {
  @BindView(R.id.ib_back)
  ImageButton mIbBack;
  @BindView(R.id.rv_choose_trip)
  RecyclerView mRvChooseTrip;
  @BindView(R.id.bt_sure)
  Button mBtSure;
  @BindView(R.id.rl_bottom)
  RelativeLayout mRlBottom;
  Unbinder unbinder;
  public static final String EXTRA_SELECT_MAX = "com.evbevio.cyrivel.EXTRA_SELECT_MAX";
  /**
   * Request code for ChooseTripActivity; onActivityResult acts only on results that carry it.
   */
  private final int REQUEST_CODE_CHOOSE = 1;
  private OnItemSelectedListener mSelectedListener;
  private MyGenericStatusLayout stateLayout;
  public static final int CHOOSE_TRIP_FRAGMENT_SIZE = 5;
  /**
   * Holds trip ids, not positions; the confirm button maps them back to TripInfoVO entries by
   * scanning mTripList.
   */
  private HashSet<Integer> mSelectSet;
  private List<TripInfoVO> mTripList;
  private FragmentChooseTripAdapter mAdapter;
  private int mSelectMax;

  public ChooseTripFragment() {
  }

  public static ChooseTripFragment newInstance(int selectMax) {
    ChooseTripFragment fragment = new ChooseTripFragment();
    Bundle args = new Bundle();
    args.putInt(EXTRA_SELECT_MAX, selectMax);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSelectSet = new HashSet<>();
    mTripList = new ArrayList<>();
    Bundle bundle = getArguments();
    if (bundle != null) {
      // A missing key falls back to 6. If the fragment has no arguments bundle at all, mSelectMax
      // keeps its default of 0, so no trip can be added to the selection.
      mSelectMax = bundle.getInt(EXTRA_SELECT_MAX, 6);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The order below matters: views must be bound before initViews touches them, and the adapter
    // must be set before loadData fills the list.
    View view = inflater.inflate(R.layout.fragment_choose_trip, null);
    unbinder = ButterKnife.bind(this, view);
    initViews();
    setAdapter();
    loadData();
    return view;
  }

  private void initViews() {
    mIbBack.setVisibility(View.VISIBLE);
    // The status layout is attached over this list, so the loading and empty layers take the place
    // of the trip strip.
    LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    mRvChooseTrip.setLayoutManager(lm);
    stateLayout = new MyGenericStatusLayout(getActivity());
    stateLayout.attachTo(mRvChooseTrip);
    stateLayout.setLayerCreator(this);
  }

  private void setAdapter() {
    mAdapter = new FragmentChooseTripAdapter(getActivity(), mSelectSet, mTripList);
    mAdapter.setListener(new FragmentChooseTripAdapter.OnListener() {
      @Override
      public void onClick(int position, TripInfoVO item) {
        // Tapping a selected trip deselects it. An unselected trip is added only while the count
        // is under mSelectMax: with a limit of 5, a sixth tap is ignored, but the list still
        // refreshes.
        if (mSelectSet.contains(item.getId())) {
          mSelectSet.remove(item.getId());
        } else if (mSelectSet.size() < mSelectMax) {
          mSelectSet.add(item.getId());
        }
        mAdapter.notifyDataSetChanged();
        // When something is selected, the button text carries the selected count and the limit
        // (for example 2 and 5) and the button is enabled. With an empty set it shows the plain OK
        // text and is disabled.
        if (mSelectSet.size() > 0) {
          mBtSure.setText(ApplicationLike.getApplicationContext().getResources().getString(R.string.photo_browser_select_sure_text, mSelectSet.size(), mSelectMax));
          mBtSure.setEnabled(true);
        } else {
          mBtSure.setText(ApplicationLike.getApplicationContext().getResources().getString(R.string.ok));
          mBtSure.setEnabled(false);
        }
      }

      @Override
      public void onClickMore() {
        // Passes the current limit and selection to the full-screen chooser; its result comes back
        // through onActivityResult.
        ChooseTripActivity.startForResult(ChooseTripFragment.this, mSelectMax, mSelectSet, REQUEST_CODE_CHOOSE);
      }
    });
    mRvChooseTrip.setAdapter(mAdapter);
  }

  private void loadData() {
    stateLayout.showLoading();
    HashMap<String, String> maps = new HashMap<>();
    maps.put("userId", UserConfig.getInstance().getUserId());
    maps.put("updateTime", "0");
    // Requests at most CHOOSE_TRIP_FRAGMENT_SIZE trips, with updateTime fixed at 0.
    maps.put("limit", String.valueOf(CHOOSE_TRIP_FRAGMENT_SIZE));
    APIClient.get("https://api.tripapp.example/api/app/v2/trip/getFinishTripList", maps, new RequestCallBackChild() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo, String context) {
        // The response can arrive after the fragment is detached, and returning early keeps it
        // from touching views that no longer belong to an activity.
        if (!isAdded()) return;
        stateLayout.hideLoading();
        HttpResp<List<TripInfoVO>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<TripInfoVO>>>() {
        });
        // Only result code 10000 counts as success, and any other code shows the error layer. A
        // null or empty result shows the empty layer.
        if (httpResp.getResultCode() == 10000) {
          List<TripInfoVO> data = httpResp.getResult();
          if (data != null && data.size() > 0) {
            // Old entries are cleared before the adapter adds the new data. The scroll back to the
            // first item is guarded because mRvChooseTrip becomes null once the view is unbound.
            mTripList.clear();
            mAdapter.addTripData(data);
            mAdapter.notifyDataSetChanged();
            if (mRvChooseTrip != null) {
              mRvChooseTrip.scrollToPosition(0);
            }
          } else {
            stateLayout.showEmpty();
          }
        } else {
          stateLayout.showError();
        }
      }

      @Override
      public void onFailure(HttpException arg0, String arg1) {
        super.onFailure(arg0, arg1);
        stateLayout.hideLoading();
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick({R.id.ib_back, R.id.bt_sure})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ib_back:
        // The back button acts only inside ChatActivity or GroupChatActivity; with any other host
        // it does nothing.
        if (getActivity() instanceof ChatActivity) {
          ((ChatActivity) getActivity()).switchBottomPanel(4);
        } else if (getActivity() instanceof GroupChatActivity) {
          ((GroupChatActivity) getActivity()).switchBottomPanel(4);
        }
        break;
      case R.id.bt_sure:
        // Nothing is delivered without a listener or a selection. Picked trips are collected in
        // mTripList order, not in the order they were tapped.
        if (mSelectedListener != null && mSelectSet.size() > 0) {
          List<TripInfoVO> selected = new LinkedList<>();
          for (TripInfoVO item : mTripList) {
            if (mSelectSet.contains(item.getId())) {
              selected.add(item);
            }
          }
          mSelectedListener.onSelected(selected);
        }
        break;
    }
  }

  interface OnItemSelectedListener {
    void onSelected(List<TripInfoVO> selectedList);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result is forwarded only when its extra is a List and a listener is set.
    if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
      Serializable selectedData = data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_SELECT_TRIP_LIST");
      if (selectedData != null && selectedData instanceof List && mSelectedListener != null) {
        mSelectedListener.onSelected((List<TripInfoVO>) selectedData);
      }
    }
  }

  @Override
  public View createLoadingLayer() {
    return View.inflate(getActivity(), R.layout.layout_loading, null);
  }

  @Override
  public View createErrorLayer() {
    return null;
  }

  @Override
  public View createEmptyLayer() {
    View view = View.inflate(getActivity(), R.layout.layout_empty_article, null);
    TextView text = (TextView) view.findViewById(R.id.text);
    // Puts the empty-trip drawable above the message text.
    text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.journey_empty_keyboard, 0, 0);
    text.setText(R.string.trip_is_empty);
    return view;
  }

  /**
   * Both the confirm button and the chooser result reach a caller only through this listener.
   */
  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    mSelectedListener = listener;
  }
}
