/*
 * Connects a journey view to a JourneyModel. Each request shows progress on the view, calls the
 * model, and in the callback hides progress and hands the result or a trip-goal icon and text pair
 * to the view. The constructor creates a new JourneyModel, so the cached place description belongs
 * to this presenter alone.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.JourneyPlaceDesc;
import com.evbevio.cyrivel.util.CallBack;

import java.util.List;

public class JourneyPresenter implements JourneyContract.IPresenter {

    private JourneyContract.IModel mModel;
    private JourneyContract.IView mView;

    public JourneyPresenter(JourneyContract.IView iView) {
        mView = iView;
        mModel = new JourneyModel();
    }

    @Override
    public void loadFootData(int userId) {
        mView.showProgress(null);
        mModel.loadFootData(userId, new CallBack<List<HomePageFootItem>>() {

            @Override
            public void onSuccess(List<HomePageFootItem> items) {
                super.onSuccess(items);
                mView.updateFootUI(items);
            }

            @Override
            public void onFailure(String msg, Exception e) {
                super.onFailure(msg, e);

                mView.hideProgress();
            }
        });
    }

    @Override
    public void queryUserBeenPlaceDesc(int userBeenId, int userId, int otherId) {
        mView.showProgress(null);
        mModel.queryUserBeenPlaceDesc(userBeenId, userId, otherId, new CallBack<JourneyPlaceDesc>() {
            @Override
            public void onSuccess(JourneyPlaceDesc journeyPlaceDesc) {
                super.onSuccess(journeyPlaceDesc);
                mView.hideProgress();
                mView.updateUIForPlace(journeyPlaceDesc);
            }

            @Override
            public void onFailure(String msg, Exception e) {
                super.onFailure(msg, e);

                mView.hideProgress();
            }
        });
    }

    @Override
    public void updateTripGoalUI(int tripGoal) {
        // The goal is converted to an icon id and a string id by the model, so an out-of-range
        // goal shows the default icon and text.
        mView.updateTripGoalUI(mModel.getTripGoalDrawId(tripGoal), mModel.getTripGoalStrId(tripGoal));
    }

    @Override
    public JourneyPlaceDesc getJourneyPlaceDesc() {
        // Returns null until queryUserBeenPlaceDesc has succeeded on this presenter's model.
        return mModel.getJourneyPlaceDesc();
    }

    @Override
    public void updateUserPlaceGoal(int userId, int userBeenId, int tripGoal) {
        mView.showProgress(null);
        mModel.updateUserPlaceGoal(userId, userBeenId, tripGoal, new CallBack<Integer>() {

            @Override
            public void onSuccess(Integer tripGoal) {
                super.onSuccess(tripGoal);
                mView.hideProgress();
                // The tripGoal passed here is the value the model echoes back after the server
                // accepted it, so the view shows the confirmed goal.
                mView.updateTripGoalUI(mModel.getTripGoalDrawId(tripGoal), mModel.getTripGoalStrId(tripGoal));
            }

            @Override
            public void onFailure(String msg, Exception e) {
                super.onFailure(msg, e);
                mView.hideProgress();
            }
        });
    }

    @Override
    public void updateUserBeenState(int userBeenId, String state) {
        mView.showProgress(null);
        mModel.updateUserBeenState(userBeenId, state, new CallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                mView.hideProgress();
                // s is the state string as passed in, for example "Y", not the encoded "1" or "0".
                mView.updateStateUI(s);
            }

            @Override
            public void onFailure(String msg, Exception e) {
                super.onFailure(msg, e);

                mView.hideProgress();
                // The toast is shown for both server rejections and network errors, since both
                // reach this callback.
                mView.showToast("修改失败");
            }
        });
    }
}
