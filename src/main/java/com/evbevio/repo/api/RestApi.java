/*
 * Describes the server's HTTP endpoints as a Retrofit interface; each method returns an RxJava
 * Observable of a response bean, and Retrofit builds the implementation. Each verb annotation
 * carries a full address, which Retrofit uses as is instead of joining it to a base URL. Parameter
 * annotations decide where arguments go: @Query and @QueryMap into the query string, @FieldMap
 * into a form body, and @Body into a body written by the configured converter. Repository
 * implements this interface and delegates to an instance of it to add thread scheduling. Some
 * addresses are shared by two methods that differ only in whether updateTime is sent.
 */
package com.evbevio.repo.api;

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

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Repository implements this interface, so each method here needs an override there; adding an
 * endpoint without one fails to compile.
 */
public interface RestApi {

    @POST("https://api.tripmate.example/tripmate/app/v2/userAccount/login")
    @FormUrlEncoded
    Observable<Resp> loginByPassword(@FieldMap HashMap<String, Object> params);


    @GET("https://api.tripmate.example/tripmate/app/v2/home/queryDiscoverPageHead")
    Observable<FoundStatusInfo> getFoundStatus(@Query("userId") int userId,
                                               @Query("postCode") String postCode);

    /**
     * A null deleteToken is likewise dropped from the query rather than sent as an empty value.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/dynamic/queryFriendDynamic")
    Observable<Resp<String,Object>> getDiscoveryAttention(@Query("userId") int userId,
                                                     @Query("deleteToken") String deleteToken);


    /**
     * Same parameters and response type as getDiscoveryAttention; only the address differs.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/dynamic/queryNewestDynamic")
    Observable<Resp<String,Object>> getDiscoveryAll(@Query("userId") int userId,
                                                    @Query("deleteToken") String deleteToken);




    /**
     * 获取约你信息
     * @param updateTime 上次更新的时间
     * @param userId 用户id
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryMyAboutwithManage")
    Observable<AboutWithInfo> getAboutWithInfoMore(@Query("updateTime") long updateTime,
                                                   @Query("userId") int userId);


    /**
     * 获取约你信息
     * @param userId 用户id
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryMyAboutwithManage")
    Observable<AboutWithInfo> getAboutWithInfo(@Query("userId") int userId);



    @GET("https://api.tripmate.example/tripmate/app/v2/user/mytag/official2")
    Observable<Resp<UserAllTagInfo,String>> queryUserTagInfo(@Query("userId") String userId, @Query("subcategory") List<Integer> subcategory);

    /**
     * Returns the same UserAllTagInfo response as queryUserTagInfo but takes userId as an int and
     * sends no subcategory filter.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/user/mytag/myList")
    Observable<Resp<UserAllTagInfo,String>> queryHomepageTagInfo(@Query("userId") int userId);



    /**
     * 发布约你
     * @param vo 请求的参数信息
     */
    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/insertAboutwith")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<Resp<String,String>> insertAboutWith(@Body TogetherInfoVo vo);



    /**
     * 获取约你人数统计
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryAboutWithCount")
    Observable<Base<TogetherUserCountInfo>> queryAboutWithCount();


    /**
     * Takes userId as a String, so a null userId omits the parameter, unlike the int-typed userId
     * of other endpoints.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryAboutWithHome")
    Observable<Base<OnGoingTogetherInfo>> getOngoingTogetherInfo(@Query("userId") String userId);


    /**
     * 获取约你预览数据
     * @param userId 用户id
     * @param size 成功发布的约你数
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/previewAboutwith")
    Observable<Resp<AboutWithPreviewInfo,String>> getUserPreviewData(@Query("userId") String userId,
                                                                     @Query("size") int size);


    /**
     * 获取我发布的所有约你
     * @param userId 用户id
     * @param updateTime 上次的更新时间
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/myAboutwithDetail")
    Observable<Resp<AboutWithMyListInfo,String>> getUserMineTogetherData(@Query("userId") String userId,
                                                                         @Query("updateTime") long updateTime);



    /**
     * 获取城市信息
     * @param postCode 定位城市的邮编
     * @param userId 用户id
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/city/queryCityInfo")
    Observable<Base<CityInfo>> getCityInfo(@Query("postCode") String postCode,
                                           @Query("userId") String userId);


    /**
     * All five parameters are primitive ints, so each is always present in the query; a 0 is sent
     * as 0, not omitted.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryAboutwithComment")
    Observable<AboutWithLeaveMessageInfo> getAboutWithleaveMessage(@Query("aboutWithId") int aboutWithId,
                                                                   @Query("otherUserId") int otherUserId,
                                                                   @Query("size") int size,
                                                                   @Query("userId") int userId,
                                                                   @Query("userAboutWithId") int userAboutWithId);


    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/love")
    Observable<Base<Integer>> postLoveAboutWith(@Body LoveAboutWithBody body);

    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/replyAboutwith")
    Observable<Base> postReturnLevaeMessage(@Body LeaveMessageBody body);


    /**
     * This and postCleanAboutWithUnRead send the same DeleteAboutWithBody type to different
     * addresses.
     */
    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/updateAboutWithManageDelSteate")
    Observable<Base> postDeleteAboutWith(@Body DeleteAboutWithBody body);


    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/updateAboutWithManageMsgCount")
    Observable<Base> postCleanAboutWithUnRead(@Body DeleteAboutWithBody body);



    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryAboutWithV2OrderBySort")
    Observable<Base> getTogetherList(@QueryMap HashMap<String, Object> map);


    /**
     * Same map-to-query mechanism as getTogetherList, with the payload typed as TogetherListBean.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/aboutwithDetailList")
    Observable<Base<TogetherListBean>> getTogetherListDetail(@QueryMap HashMap<String, Object> map);


    /**
     * Shares its address with getTogetherWantedMore; this variant sends no updateTime parameter at
     * all.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/wantAboutwith")
    Observable<TogetherWantedInfo> getTogetherWanted(@Query("userId") int userId,
                                                     @Query("aboutwithId") int aboutwithId,
                                                     @Query("state") int state);

    /**
     * Query parameters are appended in declaration order, so a call yields userId, updateTime,
     * aboutwithId, state in that sequence.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/wantAboutwith")
    Observable<TogetherWantedInfo> getTogetherWantedMore(@Query("userId") int userId,
                                                         @Query("updateTime") long updateTime,
                                                         @Query("aboutwithId") int aboutwithId,
                                                         @Query("state") int state);


    /**
     * deleteAboutwithInfo and abortAboutwithInfo post the same AboutWithDeleteOrInterruptInfo
     * type; the address alone tells the two requests apart.
     */
    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/deleteAboutwith")
    Observable<Resp<String,String>> deleteAboutwithInfo(@Body AboutWithDeleteOrInterruptInfo info);


    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/updateInterrupt")
    Observable<Resp<String,String>> abortAboutwithInfo(@Body AboutWithDeleteOrInterruptInfo info);


    /**
     * Posts a Notice body; getTogetherNotice below returns a different type, TogetherNoticeBean,
     * not Notice.
     */
    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/settAboutwithPushSwitch")
    Observable<Base> setTogetherNotice(@Body Notice notice);


    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryAboutWithPushSwitch")
    Observable<Base<TogetherNoticeBean>> getTogetherNotice(@Query("userId") String userId);


    @POST("https://api.tripmate.example/tripmate/app/v2/user/mytag/updateMy")
    Observable<Resp<TagSaveResp,String>> updateUserTagInfo(@Body UserTagUpdateInfo info);




    /**
     * type is a boxed Integer, so passing null drops it from the query while a non-null userId is
     * still sent.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryAboutWithresidueCount")
    Observable<Base<TogetherRemainCount>> getTogetherRemainCount(@Query("type") Integer type,
                                                                 @Query("userId") String userId);


    /**
     * Posts a TogetherCommentBody, a different body type from the LeaveMessageBody used by
     * postReturnLevaeMessage.
     */
    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/insertAboutWithLeave")
    Observable<Base> leaveMessage(@Body TogetherCommentBody body);


    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/queryMsgCount")
    Observable<Base<MessageCount>> getUnreadMsg(@Query("userId") String userId);


    /**
     * Each element becomes its own URL-encoded citys parameter: [A, B] gives citys=A&citys=B, and
     * a null list adds nothing.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/scenicspot/queryScenicSpot")
    Observable<Resp<List<TagPlacesInfo>,String>> querySenicSpot(@Query("citys") List<String> citys);


    /**
     * Mixes String and int ids: a null userId or otherUserId is omitted, while id, userAboutWithId
     * and size are always sent.
     */
    @GET("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/aboutwithDetail")
    Observable<Resp<TogetherBean, String>> getTogetherDetailById(@Query("userId") String userId,
                                                                 @Query("id") int id,
                                                                 @Query("otherUserId") String otherUserId,
                                                                 @Query("userAboutWithId") int userAboutWithId,
                                                                 @Query("size") int size);



    /**
     * The request body is an UpdateTogetherInfo; the reply is Resp<String,String>, the same shape
     * as insertAboutWith and the delete and abort calls.
     */
    @POST("https://api.tripmate.example/tripmate/app/v2/aboutwithv2/updateAboutwith")
    Observable<Resp<String,String>> updateTogetherInfo(@Body UpdateTogetherInfo info);

}
