/*
 * Drives the trip list screen. On start it sets the title, attaches the adapter, shows a loading
 * dialog and asks the model for up to ten trips. It then pushes the outcome to the view and closes
 * the dialog. The remaining methods only pass the model's state on to callers.
 */
package com.evbevio.cyrivel.activity.page3.trip.list;

import android.content.Intent;
import android.os.Bundle;

import com.evbevio.cyrivel.activity.page3.trip.list.mode.ITripListModel;
import com.evbevio.cyrivel.activity.page3.trip.list.mode.TripListModel;
import com.evbevio.cyrivel.activity.page3.trip.list.view.ITripListView;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.model.TripInfoVO;
import com.evbevio.cyrivel.util.CallBack;

import java.util.ArrayList;
import java.util.List;

public class TripListPresenter extends BasePresenter<ITripListView> {
    private ITripListModel mModel;

    public TripListPresenter() {
        mModel = new TripListModel();
    }

    @Override
    public void initVariables(Bundle savedInstance, Intent intent) {
        mModel.initVariables(savedInstance, intent);
    }

    @Override
    public void onStart() {
        ITripListView tripListView = getView();
        if (tripListView != null) {
            tripListView.setTripTitle(mModel.getTitle());
            tripListView.setAdapter();
            tripListView.showLoadDialog();
            // The first request is fixed at ten trips; the model picks the starting point from the
            // last trip in its list.
            getMyTripList(10);
        }
    }

    public void getMyTripList(int limit) {
        mModel.getMyTripList(limit, new CallBack<List<TripInfoVO>>() {
            @Override
            public void onSuccess(List<TripInfoVO> result) {
                super.onSuccess(result);
                // Each view call is skipped when getView returns null, so a reply that arrives
                // with no view attached changes nothing.
                ITripListView tripListView = getView();
                if (tripListView != null) {
                    tripListView.updateList(result);
                    tripListView.dismissLoadDialog();
                }
            }

            @Override
            public void onFailure(String msg, Exception e) {
                super.onFailure(msg, e);
                ITripListView tripListView = getView();
                if (tripListView != null) {
                    // Failure still calls updateList, passing null, and dismisses the dialog just
                    // as success does.
                    tripListView.updateList(null);
                    tripListView.dismissLoadDialog();
                }
            }
        });
    }

    public boolean isMyTrip() {
        return mModel.isMyTrip();
    }

    public ArrayList<TripInfoVO> getTripList() {
        return mModel.getTripList();
    }

    public boolean isLoading() {
        return mModel.isLoading();
    }

    public String getUserId() {
        return mModel.getUserId();
    }
}
