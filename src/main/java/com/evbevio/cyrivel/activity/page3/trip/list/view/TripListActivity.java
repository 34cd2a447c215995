/*
 * Shows a user's trips in a two-column grid, with the presenter from createPresenter supplying the
 * trip list, the ownership flag and the user id. setAdapter must run before updateList, because
 * updateList appends each loaded page to mAdapter. When the adapter calls loadMore, the presenter
 * is asked for 10 more trips unless a load is already running. Tapping a trip opens its web page,
 * while the edit control opens the editor for a result; any return from the editor clears the
 * presenter's list and requests trips again. Between onCreate and onDestroy the activity listens
 * on the default EventBus and drops trips deleted elsewhere.
 */
package com.evbevio.cyrivel.activity.page3.trip.list.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.edit.view.TripEditActivity;
import com.evbevio.cyrivel.activity.page3.trip.list.TripListPresenter;
import com.evbevio.cyrivel.activity.page3.trip.main.mode.ReLoadCardEvent;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.adapter.TripListAdapter;
import com.evbevio.cyrivel.base.mvp.business.BaseCyrivelMVPActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TripListActivity extends BaseCyrivelMVPActivity<ITripListView, TripListPresenter>
        implements ITripListView{

    /**
     * Request code for the editor; onActivityResult reloads whenever this code comes back,
     * whatever the result code is.
     */
    private static final int REQUEST_CODE_EDIT = 1;
    public static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    public static final String EXTRA_SEX = "com.evbevio.cyrivel.EXTRA_SEX";

    /**
     * Puts the user id and sex into the intent under the two keys above; the caller later gets
     * requestCode back in its own onActivityResult.
     */
    public static void startForResult(Activity activity, String userID , String sex, int requestCode) {
        Intent i = new Intent(activity, TripListActivity.class);
        i.putExtra(EXTRA_USER_ID, userID);
        i.putExtra(EXTRA_SEX, sex);
        activity.startActivityForResult(i, requestCode);
    }

    @BindView(R.id.rv_trip_list)
    RecyclerView mRvTripList;

    private TripListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so updateTripData only receives
        // ReLoadCardEvent while this activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected TripListPresenter createPresenter() {
        return new TripListPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_trip_list);
        ButterKnife.bind(this);
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void setTripTitle(String s) {
        setTitle(s);
    }

    @Override
    public void setAdapter() {
        // For example, a screen 1080 px wide at density 3.0 gives (1080 - 60) / 2 = 510 px per
        // item.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // two columns, 20dp of horizontal spacing in total
        int itemWidth = (int) ((dm.widthPixels - 20F * dm.density) / 2F);
        mRvTripList.setLayoutManager(new GridLayoutManager(this,2));
        mAdapter = new TripListAdapter(this,mPresenter.isMyTrip(),itemWidth,mPresenter.getTripList());
        mAdapter.setListener(new TripListAdapter.OnListener() {
            @Override
            public void onClick(TripInfoVO vo) {
                // Null items are ignored; otherwise the trip's id and title, plus the presenter's
                // user id, open the web page.
                if(vo!=null) {
                    TripShowWebActivity.actionStart(TripListActivity.this,vo.getId(),mPresenter.getUserId(),vo.getTitle());
                }
            }

            @Override
            public void onEditClick(TripInfoVO vo) {
                if(vo!=null){
                    TripEditActivity.startForResult(TripListActivity.this,vo.getId(),REQUEST_CODE_EDIT);
                    // The edit tap is reported under a fixed event code after the editor has been
                    // launched.
                    APIClient.reportClick("6.8.2");
                }
            }

            @Override
            public void loadMore() {
                // loadMore can fire again while a page is still loading, and this check keeps a
                // second request from starting.
                if(!mPresenter.isLoading()) {
                    mPresenter.getMyTripList(10);
                }
            }
        });
        mRvTripList.setAdapter(mAdapter);
    }

    @Override
    public void updateList(List<TripInfoVO> data) {
        // A non-empty page is appended and the grid redrawn. A null or empty page still redraws
        // the grid when the adapter holds no items. Otherwise nothing new arrived, so only the
        // footer is refreshed.
        if(data!=null && data.size()>0) {
            mAdapter.addTripData(data);
            mAdapter.notifyDataSetChanged();
        }else if(mAdapter.getItemCount() == 0){
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter.updateFooterView();
        }
    }

    @Subscribe
    public void updateTripData(ReLoadCardEvent event) {
        // Skips events whose from field equals this class's canonical name, and events that arrive
        // before setAdapter has created the adapter.
        if (!TextUtils.equals(event.from, TripListActivity.class.getCanonicalName()) && mAdapter != null) {
            List<TripInfoVO> data = mAdapter.getTripData();
            // Only positive ids count as deletions. The first trip with a matching id is removed
            // through the iterator and the scan stops, so any later duplicates of that id stay in
            // the list.
            if (data != null && data.size() > 0 && event.deleteTripId > 0 ) {
                for(Iterator<TripInfoVO> it = data.iterator();it.hasNext();) {
                    TripInfoVO vo = it.next();
                    if (vo != null && vo.getId() == event.deleteTripId) {
                        it.remove();
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void scrollTop() {
        super.scrollTop();
        // After the base behaviour runs, the grid is smoothly scrolled back to its first item.
        mRvTripList.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoadDialog() {
        SimpleHUD.showLoadingMessage(TripListActivity.this, true);
    }

    @Override
    public void dismissLoadDialog() {
        SimpleHUD.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the editor, including a cancel, clears the presenter's list and requests
        // 10 trips again; a null presenter or list skips the refresh.
        if (requestCode == REQUEST_CODE_EDIT && mPresenter!=null && mPresenter.getTripList()!=null) {
            mPresenter.getTripList().clear();
            mPresenter.getMyTripList(10);
        }
    }
}
