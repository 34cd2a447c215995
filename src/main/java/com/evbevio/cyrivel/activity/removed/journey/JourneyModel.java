/*
 * Sends GET requests through APIClient to a user-place web API, parses the JSON replies and
 * reports each outcome through a CallBack. A result code of 10000 counts as success. Any other
 * code, an unparseable body or a transport error goes to onFailure. The last place description
 * fetched by queryUserBeenPlaceDesc is kept in mJourneyPlaceDesc, and the goal and state update
 * methods patch that object in place after a successful reply, so getJourneyPlaceDesc stays null
 * until the query has succeeded. Trip-goal numbers are also mapped to drawable and string resource
 * ids through two parallel arrays.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.JourneyPlaceDesc;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JourneyModel implements JourneyContract.IModel {

    public final static int ONCE_UPLOAD_ALBUM_MAX = 30;

    public final static int TRIP_GOAL_DEFAULT = 1;
    /**
     * Goal codes 1 to 6 are used directly as indexes into the two resource arrays below.
     */
    public final static int TRIP_GOAL_CHANGZHU = 1;
    public final static int TRIP_GOAL_TRAVEL = 2;
    public final static int TRIP_GOAL_PASSBY = 3;
    public final static int TRIP_GOAL_HOMETOWN = 4;
    public final static int TRIP_GOAL_BUSINESS = 5;
    public final static int TRIP_GOAL_SANXIN = 6;

    /**
     * Index i holds the icon for goal code i, and index 0 is the fallback. This array must stay
     * the same length as, and in the same order as, tripGoalStrIds.
     */
    private int[] tripGoalDrawIds = {
            R.drawable.icon_leixing_default,
            R.drawable.icon_leixing_changzhu,
            R.drawable.icon_leixing_travel,
            R.drawable.icon_leixing_passby,
            R.drawable.icon_leixing_hometown,
            R.drawable.icon_leixing_business,
            R.drawable.icon_leixing_sanxin
    };
    private int[] tripGoalStrIds = {
            R.string.journey_trip_goal_default,
            R.string.journey_purpose_residence,
            R.string.journey_purpose_travel,
            R.string.journey_purpose_pass,
            R.string.journey_purpose_hometown,
            R.string.journey_purpose_business_trip,
            R.string.journey_purpose_beguilement
    };

    /**
     * Set only by a successful queryUserBeenPlaceDesc. Both update methods modify this same
     * object, so every holder of the reference sees the new goal or state.
     */
    private JourneyPlaceDesc mJourneyPlaceDesc;

    @Override
    public void loadFootData(int userId, final CallBack<List<HomePageFootItem>> callBack) {

        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));

        APIClient.get("https://api.tripapp.example/app/v2/userPlace/queryUserPlaceList", map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responses, String stime) {
                // The TypeReference keeps the generic element type, so the result is parsed as a
                // list of HomePageFootItem rather than plain JSON objects.
                HttpResp<List<HomePageFootItem>> resp = JSON.parseObject(responses.result, new TypeReference<HttpResp<List<HomePageFootItem>>>() {
                });
                if (resp != null && resp.getResultCode() == 10000) {
                    callBack.onSuccess(resp.getResult());
                } else {
                    // A server-side failure passes null for both the message and the exception,
                    // whereas a transport failure passes the HttpException.
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String stime) {
                // RequestCallBackChild's own failure handling runs first, and then the error is
                // forwarded to the caller.
                super.onFailure(e, stime);
                callBack.onFailure(null, e);
            }
        });

    }

    @Override
    public void queryUserBeenPlaceDesc(int userBeenId, int userId, int otherId, final CallBack<JourneyPlaceDesc> callBack) {

        Map<String, String> map = new HashMap<>();
        map.put("userBeenId", String.valueOf(userBeenId));
        map.put("userId", String.valueOf(userId));
        map.put("otherId", String.valueOf(otherId));

        APIClient.get("https://api.tripapp.example/app/v2/userPlace/queryUserBeenPlaceDesc", map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responses, String stime) {

                HttpResp<JourneyPlaceDesc> resp = JSON.parseObject(responses.result, new TypeReference<HttpResp<JourneyPlaceDesc>>() {
                });
                if (resp != null && resp.getResultCode() == 10000) {
                    // Caches the result before notifying the caller, so getJourneyPlaceDesc
                    // already returns it inside the success callback.
                    mJourneyPlaceDesc = resp.getResult();
                    callBack.onSuccess(mJourneyPlaceDesc);
                } else {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String stime) {
                super.onFailure(e, stime);
                callBack.onFailure(null, e);
            }
        });
    }

    @Override
    public int getTripGoalDrawId(int tripGoal) {
        // For example, goal 3 returns index 3, the pass-by icon. A goal of 0, a negative goal or a
        // goal of 7 or more returns index 0.
        if (tripGoal > 0 && tripGoal < tripGoalDrawIds.length) {
            return tripGoalDrawIds[tripGoal];
        }
        return tripGoalDrawIds[0];
    }

    @Override
    public int getTripGoalStrId(int tripGoal) {
        // This uses the same bounds as getTripGoalDrawId, so an icon and its text always come from
        // the same index.
        if (tripGoal > 0 && tripGoal < tripGoalStrIds.length) {
            return tripGoalStrIds[tripGoal];
        }
        return tripGoalStrIds[0];
    }

    @Override
    public JourneyPlaceDesc getJourneyPlaceDesc() {
        return mJourneyPlaceDesc;
    }

    @Override
    public void updateUserPlaceGoal(int userId, int userBeenId, final int tripGoal, final CallBack<Integer> callBack) {

        Map<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(userId));
        param.put("userBeenId", String.valueOf(userBeenId));
        param.put("tripGoal", String.valueOf(tripGoal));

        APIClient.get("https://api.tripapp.example/app/v2/userPlace/updateUserPlaceGoal", param, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responses, String stime) {
                try {
                    // Only resultCode is read, so the reply is checked as a raw JSONObject. optInt
                    // yields 0 when the key is missing, which counts as failure.
                    JSONObject jsonObject = new JSONObject(responses.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        // The cache is patched only if a description has been loaded. Without
                        // this, getJourneyPlaceDesc would keep returning the old goal after an
                        // update.
                        if (mJourneyPlaceDesc != null) {
                            mJourneyPlaceDesc.setTripGoal(tripGoal);
                        }
                        callBack.onSuccess(tripGoal);
                    } else {
                        callBack.onFailure(null, null);
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON ends up here and is reported like a server
                    // failure, with no exception passed on.
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String stime) {
                super.onFailure(e, stime);
                callBack.onFailure(null, e);
            }
        });
    }

    @Override
    public void updateUserBeenState(int userBeenId, final String state, final CallBack<String> callBack) {

        Map<String, String> param = new HashMap<>();
        param.put("userBeenId", String.valueOf(userBeenId));
        // "Y" is sent as "1", and every other value, null included, is sent as "0".
        param.put("state", "Y".equals(state) ? "1" : "0");
        APIClient.get("https://api.tripapp.example/app/v2/userPlace/updateUserBeenState", param, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responses, String stime) {
                try {
                    JSONObject jsonObject = new JSONObject(responses.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        if (mJourneyPlaceDesc != null) {
                            // The cache keeps the caller's original string, such as "Y", not the
                            // "1" or "0" that was sent.
                            mJourneyPlaceDesc.setState(state);
                        }
                        callBack.onSuccess(state);
                    } else {
                        callBack.onFailure(null, null);
                    }
                } catch (Exception e) {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String stime) {
                super.onFailure(e, stime);
                callBack.onFailure(null, e);
            }
        });
    }
}
