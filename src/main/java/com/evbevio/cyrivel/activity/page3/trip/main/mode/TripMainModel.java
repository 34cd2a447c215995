/*
 * Implements the trip-main data operations. Three HTTP GETs parse a HttpResp envelope with
 * fastjson, a background thread merges user-been entries with trip cards, and a picture scan is
 * delegated to FindPictureModel. Network results arrive through RequestCallBackChild. The merge
 * and the scan post their results through a Handler bound to the constructing thread. onDestory
 * clears that Handler, so background work that finishes afterwards is dropped instead of
 * delivered.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.mode;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.GetRecommendTripEntity;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripCardEntity;
import com.evbevio.cyrivel.model.UserBeenEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripMainModel implements ITripMainModel {

    /**
     * Bound to the current thread's Looper, so the model must be built on a thread that has one,
     * usually the main thread. It is null after onDestory.
     */
    private Handler mHandler;
    /**
     * Built lazily by the first findPicture call and then reused.
     */
    private FindPictureModel mFindPictureModel;

    public TripMainModel() {
        mHandler = new Handler();
        mFindPictureModel = null;
    }

    @Override
    public void getTripCardList(String userId, final TripCardCallBack<List<TripCardEntity>> callBack) {
        // Result code 10000 delivers the list and 180008 calls onInsufficientCount. Any other code
        // passes the server message to onFailure. A null or unparsable body also ends in
        // onFailure.
        HashMap<String, String> tParamMap = new HashMap<>();
        tParamMap.put("userId", userId);
        APIClient.get("https://api.tripapp.example/app/v2/trip/getTripCardList", tParamMap, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsonStr) {
                if (callBack == null) {
                    return;
                }
                try {
                    // Parses responseInfo.result rather than jsonStr. A parse exception falls
                    // through to onFailure(null, null) below.
                    HttpResp<List<TripCardEntity>> tHttpResp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<List<TripCardEntity>>>() {});
                    if (tHttpResp != null) {
                        if (tHttpResp.getResultCode() == 10000) {
                            callBack.onSuccess(tHttpResp.getResult());
                        } else if (tHttpResp.getResultCode() == 180008) { // 动态数量不足
                            callBack.onInsufficientCount();
                        } else {
                            callBack.onFailure(tHttpResp.getResultMsg(), null);
                        }
                        // Returning here ensures exactly one callback per response. Reaching the
                        // call below means the body parsed to null or threw.
                        return;
                    }
                } catch (Exception e) {
                    // do nothing
                }
                callBack.onFailure(null, null);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (callBack != null) {
                    // Transport errors pass the HttpException and no message, while server errors
                    // pass a message and no exception.
                    callBack.onFailure(null, error);
                }
            }
        });

    }

    @Override
    public void getUserBeenList(String userId, String placePostCode, final CallBack<List<UserBeenEntity>> callBack) {
        HashMap<String,String> tParamMap = new HashMap<>();
        tParamMap.put("userId", userId);
        // Null and "" both send the query without a placePostCode parameter.
        if (!TextUtils.isEmpty(placePostCode)) {
            tParamMap.put("placePostCode", placePostCode);
        }
        APIClient.get("https://api.tripapp.example/app/v2/trip/getUserBeenList", tParamMap, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsonStr) {
                if (callBack == null) {
                    return;
                }
                try {
                    HttpResp<List<UserBeenEntity>> tHttpResp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<List<UserBeenEntity>>>() {});
                    if (tHttpResp != null) {
                        if (tHttpResp.getResultCode() == 10000) {
                            callBack.onSuccess(tHttpResp.getResult());
                        } else {
                            callBack.onFailure(tHttpResp.getResultMsg(), null);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // do nothing
                }
                callBack.onFailure(null, null);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (callBack != null) {
                    callBack.onFailure(null, error);
                }
            }
        });
    }

    @Override
    public void getFinalCardList(final List<TripCardEntity> tripCardEntities,
                                 final List<UserBeenEntity> userBeenList, final CallBack<List<TripCardEntity>> callBack) {
        // onStart fires synchronously on the caller's thread, before the merge thread starts.
        if (callBack != null) {
            callBack.onStart();
        }
        // Each call starts a new plain thread. The result returns through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<TripCardEntity> resultList = new ArrayList<>();
                    if (userBeenList != null) {
                        for (int i = 0; i < userBeenList.size(); i++) {
                            UserBeenEntity bean = userBeenList.get(i);
                            if (bean != null) {
                                int type = bean.getType();
                                TripCardEntity tempBean;
                                // Types 1 and 2 reuse the matching card from tripCardEntities, so
                                // the setters below modify the caller's object. Two entries with
                                // the same tripId add that object twice, and it carries the later
                                // index. Other types get a new card built from the entry's
                                // sub-list.
                                if (type == 1 || type == 2) {
                                    tempBean = getTripCardByTripId(tripCardEntities, bean);
                                } else {
                                    tempBean = new TripCardEntity();
                                    List<TripCardEntity.TripUserBeenListBean> beenListBeans
                                            = adapterBeenList(bean.getSubList());
                                    tempBean.setTripUserBeenList(beenListBeans);
                                }

                                if (tempBean != null) {
                                    tempBean.setType(type);
                                    // The group id is the index in userBeenList, counting skipped
                                    // null entries. For example, [A, null, B] gives A group 0 and
                                    // B group 2.
                                    tempBean.setTripGroupId(i);
                                }
                                resultList.add(tempBean);
                            }
                        }
                    }

                    final Handler handler = mHandler;
                    // A null handler means onDestory has run, so the result is dropped.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(resultList);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in the merge, such as a null element in tripCardEntities
                    // reaching getId, is reported as onFailure(null, null).
                    final Handler handler = mHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onFailure(null, null);
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 将UserBeenEntity的子列表转换为TripUserBeenListBean列表
     */
    private List<TripCardEntity.TripUserBeenListBean> adapterBeenList(List<UserBeenEntity.SubListBean> list) {
        // Copies six fields of each non-null item. A null list yields an empty, non-null list.
        List<TripCardEntity.TripUserBeenListBean> beanList = new ArrayList<>();
        if (beanList != null && list != null) {
            for (UserBeenEntity.SubListBean subListBean : list) {
                TripCardEntity.TripUserBeenListBean tripUserBeenListBean = new TripCardEntity.TripUserBeenListBean();
                if (subListBean != null && tripUserBeenListBean != null) {
                    tripUserBeenListBean.setCreateAt(subListBean.getCreateAt());
                    tripUserBeenListBean.setId(subListBean.getId());
                    tripUserBeenListBean.setPlaceDistance(subListBean.getPlaceDistance());
                    tripUserBeenListBean.setToPlace(subListBean.getToPlace());
                    tripUserBeenListBean.setToPlacePostCode(subListBean.getToPlacePostCode());
                    tripUserBeenListBean.setUserId(subListBean.getUserId());
                    beanList.add(tripUserBeenListBean);
                }
            }
        }
        return beanList;
    }

    /**
     * 根据tripId获取tripCard的对应信息
     */
    private  TripCardEntity getTripCardByTripId(List<TripCardEntity> tripCardEntities, UserBeenEntity bean) {
        // The first card whose id equals the entry's tripId wins. With no match or a null list, an
        // empty card is returned, so the caller always gets a non-null object.
        TripCardEntity tempBean = null;
        int tripId = bean.getTripId();
        if (tripCardEntities != null) {
            for (TripCardEntity tripCardEntity : tripCardEntities) {
                if (tripCardEntity.getId() == tripId) {
                    tempBean = tripCardEntity;
                    break;
                }
            }
        }
        if (tempBean == null) {
            tempBean = new TripCardEntity();
        }
        return tempBean;
    }

    @Override
    public void getRecommendTrip(String userId, String placePostCode, final CallBack<GetRecommendTripEntity> callBack) {
        HashMap<String,String> tParamMap = new HashMap<>();
        tParamMap.put("userId", userId);
        if (!TextUtils.isEmpty(placePostCode)) {
            tParamMap.put("placePostCode", placePostCode);
        }
        // Same envelope handling as getUserBeenList, with no special result code.
        APIClient.get("https://api.tripapp.example/app/v2/trip/getRecommendTrip", tParamMap, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsonStr) {
                if (callBack == null) {
                    return;
                }
                try {
                    HttpResp<GetRecommendTripEntity> tHttpResp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<GetRecommendTripEntity>>() {});
                    if (tHttpResp != null) {
                        if (tHttpResp.getResultCode() == 10000) {
                            callBack.onSuccess(tHttpResp.getResult());
                        } else {
                            callBack.onFailure(tHttpResp.getResultMsg(), null);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // do nothing
                }
                callBack.onFailure(null, null);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (callBack != null) {
                    callBack.onFailure(null, error);
                }
            }
        });
    }

    @Override
    public void findPicture(long startTime, long endTime, Context context, final CallBack<List<String>> callBack) {
        // With a null callback no scan starts. Unlike the HTTP methods, this path never calls
        // onStart, and only a null context reports failure.
        if (callBack == null) {
            return;
        }
        if (context == null) {
            callBack.onFailure(null, null);
            return;
        }
        // Only the first context is kept. Contexts passed later are ignored until onDestory
        // releases the scanner.
        if (mFindPictureModel == null) {
            mFindPictureModel = new FindPictureModel(context);
        }
        if (mFindPictureModel != null) {
            mFindPictureModel.findPicture(startTime, endTime, new FindPictureModel.OnFindPictureCallback() {
                @Override
                public void onSuccessOnBackground(final List<String> findFileList) {
                    final Handler handler = mHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(findFileList);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onDestory() {
        if (mFindPictureModel != null) {
            mFindPictureModel.onDestory();
            mFindPictureModel = null;
        }
        if (mHandler != null) {
            // Discards queued result posts so none reaches a callback after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
