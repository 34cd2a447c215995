/*
 * Wraps a RestApi so that each call makes its request on RxJava's io scheduler and hands results
 * back on the Android main thread. Every method forwards its arguments unchanged to the API given
 * to the constructor. It then adds the same subscribeOn and observeOn pair to the Observable it
 * gets back. Since Repository also implements RestApi, callers can hold either type and subscribe
 * UI observers, such as BaseObserver subclasses, directly to the results. The wrapped API is the
 * only state, and no request starts until someone subscribes.
 */
package com.evbevio.repo;

import com.evbevio.repo.api.RestApi;
import com.evbevio.repo.bean.AboutWithDeleteOrInterruptInfo;
import com.evbevio.repo.bean.AboutWithInfo;
import com.evbevio.repo.bean.AboutWithLeaveMessageInfo;
import com.evbevio.repo.bean.AboutWithMyListInfo;
import com.evbevio.repo.bean.AboutWithPreviewInfo;
import com.evbevio.repo.bean.Base;
import com.evbevio.repo.bean.CityInfo;
import com.evbevio.repo.bean.DeleteAboutWithBody;
import com.evbevio.repo.bean.FoundStatusInfo;
import com.evbevio.repo.bean.LeaveMessageBody;
import com.evbevio.repo.bean.LoveAboutWithBody;
import com.evbevio.repo.bean.MessageCount;
import com.evbevio.repo.bean.Notice;
import com.evbevio.repo.bean.OnGoingTogetherInfo;
import com.evbevio.repo.bean.Resp;
import com.evbevio.repo.bean.TagPlacesInfo;
import com.evbevio.repo.bean.TagSaveResp;
import com.evbevio.repo.bean.TogetherBean;
import com.evbevio.repo.bean.TogetherCommentBody;
import com.evbevio.repo.bean.TogetherInfoVo;
import com.evbevio.repo.bean.TogetherListBean;
import com.evbevio.repo.bean.TogetherNoticeBean;
import com.evbevio.repo.bean.TogetherRemainCount;
import com.evbevio.repo.bean.TogetherUserCountInfo;
import com.evbevio.repo.bean.TogetherWantedInfo;
import com.evbevio.repo.bean.UpdateTogetherInfo;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.repo.bean.UserTagUpdateInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Implementing RestApi makes the compiler require a wrapper for each endpoint, so a method added
 * to RestApi fails to compile here until it gets an override.
 */
public class  Repository implements RestApi {

    /**
     * Delegate that issues the actual requests, assigned only in the constructor; if it is null,
     * each wrapper throws NullPointerException when called instead of emitting onError.
     */
    private RestApi mRestApi;

    /**
     * No check or copy is made; the same API reference stays in use for the life of this object.
     */
    public Repository(RestApi mRestApi) {
        this.mRestApi = mRestApi;
    }


    @Override
    public Observable<Resp> loginByPassword(HashMap<String, Object> map) {
        // subscribeOn moves the network call off the caller's thread onto the io pool, and
        // observeOn delivers onNext on the main thread so observers may update views; without
        // observeOn results would arrive on an io thread.
        return mRestApi.loginByPassword(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<FoundStatusInfo> getFoundStatus(int userId, String postCode) {
        // Arguments are forwarded in the same order and never inspected or altered, so any null or
        // out-of-range value reaches the wrapped API as given.
        return mRestApi.getFoundStatus(userId,postCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp<String, Object>> getDiscoveryAttention(int userId, String deleteToken) {
        // Errors from the wrapped call pass through observeOn as well, so onError, including
        // BaseObserver's logging, runs on the main thread.
        return mRestApi.getDiscoveryAttention(userId,deleteToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp<String, Object>> getDiscoveryAll(int userId,  String deleteToken) {
        // Because observeOn comes last, any operator a caller chains after this Observable runs on
        // the main thread, so heavy work chained there blocks the UI.
        return mRestApi.getDiscoveryAll(userId, deleteToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }





    /**
     * Differs from getAboutWithInfo below only by also forwarding the updateTime the caller
     * supplies.
     */
    @Override
    public Observable<AboutWithInfo> getAboutWithInfoMore(long updateTime, int userId) {
        return mRestApi.getAboutWithInfoMore(updateTime,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AboutWithInfo> getAboutWithInfo(int userId) {
        return mRestApi.getAboutWithInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The subcategory list reference is handed over as is; no default is supplied for a null or
     * empty list.
     */
    @Override
    public Observable<Resp<UserAllTagInfo,String>> queryUserTagInfo(String userId, List<Integer> subcategory) {
        return mRestApi.queryUserTagInfo(userId,subcategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp<UserAllTagInfo,String>> queryHomepageTagInfo(int userId) {
        return mRestApi.queryHomepageTagInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Each subscription runs the request again, so subscribing twice to one returned Observable
     * posts the same vo twice.
     */
    @Override
    public Observable<Resp<String, String>> insertAboutWith(TogetherInfoVo vo) {
        return mRestApi.insertAboutWith(vo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments, yet gets the same scheduling so the count still arrives on the main
     * thread.
     */
    @Override
    public Observable<Base<TogetherUserCountInfo>> queryAboutWithCount() {
        return mRestApi.queryAboutWithCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<Base<OnGoingTogetherInfo>> getOngoingTogetherInfo(String userId) {
        return mRestApi.getOngoingTogetherInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<Resp<AboutWithPreviewInfo,String>> getUserPreviewData(String userId, int size) {
        return mRestApi.getUserPreviewData(userId, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * updateTime is a long forwarded untouched; 0 is sent as the value 0, not dropped.
     */
    @Override
    public Observable<Resp<AboutWithMyListInfo,String>> getUserMineTogetherData(String userId, long updateTime) {
        return mRestApi.getUserMineTogetherData(userId, updateTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base<CityInfo>> getCityInfo(String postCode, String userId) {
        return mRestApi.getCityInfo(postCode, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All five parameters are int and forwarded by position, so swapping two arguments at a call
     * site compiles without warning.
     */
    @Override
    public Observable<AboutWithLeaveMessageInfo> getAboutWithleaveMessage(int aboutWithId, int otherUserId, int size, int userId,int userAboutWithId) {
        return mRestApi.getAboutWithleaveMessage(aboutWithId, otherUserId, size, userId,userAboutWithId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The returned Base carries an Integer payload; the wrapper passes it through without
     * unwrapping.
     */
    @Override
    public Observable<Base<Integer>> postLoveAboutWith(LoveAboutWithBody body) {
        return mRestApi.postLoveAboutWith(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base> postReturnLevaeMessage(LeaveMessageBody body) {
        return mRestApi.postReturnLevaeMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * postDeleteAboutWith and postCleanAboutWithUnRead take the same DeleteAboutWithBody type, so
     * the method chosen, not the body, selects the request sent.
     */
    @Override
    public Observable<Base> postDeleteAboutWith(DeleteAboutWithBody body) {
        return mRestApi.postDeleteAboutWith(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base> postCleanAboutWithUnRead(DeleteAboutWithBody body) {
        return mRestApi.postCleanAboutWithUnRead(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The map is forwarded by reference, without copying or validating its entries.
     */
    @Override
    public Observable<Base> getTogetherList(HashMap<String, Object> map) {
        return mRestApi.getTogetherList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base<TogetherListBean>> getTogetherListDetail(HashMap<String, Object> map) {
        return mRestApi.getTogetherListDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Argument order is userId, aboutwithId, state; getTogetherWantedMore below inserts updateTime
     * as the second argument, shifting the others.
     */
    @Override
    public Observable<TogetherWantedInfo> getTogetherWanted(int userId, int aboutwithId,int state) {
        return mRestApi.getTogetherWanted(userId, aboutwithId,state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<TogetherWantedInfo> getTogetherWantedMore(int userId, long updateTime, int aboutwithId, int state) {
        return mRestApi.getTogetherWantedMore(userId, updateTime, aboutwithId,state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * deleteAboutwithInfo and abortAboutwithInfo share AboutWithDeleteOrInterruptInfo as input, so
     * only the chosen wrapper tells the two requests apart.
     */
    @Override
    public Observable<Resp<String, String>> deleteAboutwithInfo(AboutWithDeleteOrInterruptInfo info) {
        return mRestApi.deleteAboutwithInfo(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp<String, String>> abortAboutwithInfo(AboutWithDeleteOrInterruptInfo info) {
        return mRestApi.abortAboutwithInfo(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base> setTogetherNotice(Notice notice) {
        return mRestApi.setTogetherNotice(notice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base<TogetherNoticeBean>> getTogetherNotice(String userId) {
        return mRestApi.getTogetherNotice(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Resp<TagSaveResp, String>> updateUserTagInfo(UserTagUpdateInfo info) {
        return mRestApi.updateUserTagInfo(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type is a boxed Integer, so null is accepted and forwarded untouched.
     */
    @Override
    public Observable<Base<TogetherRemainCount>> getTogetherRemainCount(Integer type, String userId) {
        return mRestApi.getTogetherRemainCount(type, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base> leaveMessage(TogetherCommentBody body) {
        return mRestApi.leaveMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Base<MessageCount>> getUnreadMsg(String userId) {
        return mRestApi.getUnreadMsg(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The citys list is forwarded as given; the wrapped API decides how its elements are encoded.
     */
    @Override
    public Observable<Resp<List<TagPlacesInfo>, String>> querySenicSpot(List<String> citys) {
        return mRestApi.querySenicSpot(citys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Argument order is userId, id, otherUserId, userAboutWithId, size; the String ids cannot be
     * swapped with the int ones, but the three ints can be swapped silently.
     */
    @Override
    public Observable<Resp<TogetherBean, String>> getTogetherDetailById(String userId, int id, String otherUserId,int userAboutWithId,int size) {
        return mRestApi.getTogetherDetailById(userId, id, otherUserId,userAboutWithId,size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any endpoint added to RestApi needs an override that repeats this subscribeOn and observeOn
     * pair, or its results arrive on whatever thread the wrapped call emits from.
     */
    @Override
    public Observable<Resp<String, String>> updateTogetherInfo(UpdateTogetherInfo info) {
        return mRestApi.updateTogetherInfo(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
