/*
 * Declares the contract for a model-view-presenter split of a journey place screen. IModel does
 * the asynchronous work, querying a place, updating its state or goal and loading the foot list,
 * and reports each result through a CallBack. IPresenter takes the same requests without
 * callbacks, so it is the piece that turns model results into IView calls. IView only renders
 * results and shows toasts, progress and a shade.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.JourneyPlaceDesc;
import com.evbevio.cyrivel.util.CallBack;

import java.util.List;

public class JourneyContract {
    public interface IModel {
        void queryUserBeenPlaceDesc(int userId, int correspondId, int currentId, CallBack<JourneyPlaceDesc> callBack);

        void updateUserBeenState(int userPlaceId, String stateParam, CallBack<String> callBack);//更新状态

        void updateUserPlaceGoal(int userPlaceId, int targetNum, int targetType, CallBack<Integer> callBack);// 更新足迹Goal

        void loadFootData(int userId, CallBack<List<HomePageFootItem>> callBack);// 加载足迹列表

        JourneyPlaceDesc getJourneyPlaceDesc();

        /**
         * Together with getTripGoalStrId, turns one trip-goal value into the two ints that
         * IView.updateTripGoalUI takes.
         */
        int getTripGoalDrawId(int tripGoal);

        int getTripGoalStrId(int tripGoal);

    }

    public interface IView {
        void updateUIForPlace(JourneyPlaceDesc journeyPlaceDesc);

        void updateTripGoalUI(int id,int str);

        void updateStateUI(String status);

        void updateFootUI(List<HomePageFootItem> historyList);

        void showToast(String msg);

        void showToast(int msg);

        void showProgress(String msg);

        void hideProgress();

        void showShade();

        void hideShade();
    }

    public interface IPresenter {
        void queryUserBeenPlaceDesc(int userId, int userBeenId, int currentId);

        void updateUserBeenState(int userPlaceId, String stateParam);//更新状态

        JourneyPlaceDesc getJourneyPlaceDesc();

        void updateUserPlaceGoal(int userPlaceId, int targetNum, int targetType);//更新目的Goal

        /**
         * Takes the raw trip-goal value, while the view method of the same name takes the two ints
         * already derived from it.
         */
        void updateTripGoalUI(int tripGoal);

        void loadFootData(int userId);//加载足迹列表

    }
}
