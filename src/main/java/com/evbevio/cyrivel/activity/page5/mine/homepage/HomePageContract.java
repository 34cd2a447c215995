/*
 * Defines the contract for the user home page as three nested interfaces: IView for what the
 * screen can show, IPresenter for the requests the screen makes, and IModel for data work that
 * reports results through callbacks. Many IModel methods mirror an IPresenter method with an added
 * CallBack parameter, so a presenter can forward a request and pass the result to the matching
 * IView update, toast or success and failure method. The interfaces are package-private, so only
 * types in this package can implement or use them.
 */
package com.evbevio.cyrivel.activity.page5.mine.homepage;

import android.content.Context;
import android.support.annotation.StringRes;

import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicImgCountVO;
import com.evbevio.cyrivel.model.FightChatUserVO;
import com.evbevio.cyrivel.model.HomePageFollowCity;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.HomePageNoteItem;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.ReqTripMeetVO;
import com.evbevio.cyrivel.model.TripMySnapshotVO;
import com.evbevio.cyrivel.model.UserDynamicItem;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;

import java.util.ArrayList;
import java.util.List;

public class HomePageContract {

    /**
     * Methods the screen implements; nothing here returns a value, so results only flow into the
     * screen.
     */
    interface IView {

        void updateBackgroundSuccess(String imgUrl);

        void updateUserHeadIconSuccess(String avatarUrl);

        void updateUserUI(UserModel userModel);

        void updateFollowCity(List<HomePageFollowCity.ListBean> cities);

        /**
         * Takes an int, matching the CallBack<Integer> result of IModel.queryUserSesameLetter.
         */
        void updateZhiMaUI(int score);

        void updateLabelUI(List<HomePageLabelItem> labels);

        void updateDynamicUI(UserDynamicItem userDynamicItem);

        void updateJourneyUI(TripMySnapshotVO tripMySnapshotVO);

        void updateNoteUI(List<HomePageNoteItem> notes);

        void updateFootUI(List<HomePageFootItem> feet);

        /**
         * Despite the get prefix this pushes a result to the screen: whether to show the footprint
         * and the text to display.
         */
        void getUserFootPrivacy(boolean show, String text);

        void showLoadingDialog(@StringRes int strRes);

        void dismissLoadingDialog();

        /**
         * Two overloads let callers pass either a message string or a string resource id.
         */
        void showToast(String errString);

        void showToast(@StringRes int strRes);

        void updateInfoUI(UserModel model);

        void updateSuperRedDot(int superRedDot);

        void insertUserGreateSuccess(String result);

        void insertUserGreateFailed(String result);

        void followSuccess(Integer foowStatus);

        void followFailure(String result);

        /**
         * Receives a flag and the daily limit number so the screen can word its limit dialog.
         */
        void showLimitCountDailog(boolean isSameInTime, int dailyLimitNum);

        /**
         * Takes a position along with the list, so the screen can update relative to one item.
         */
        void updateAlbumWallUI(int position, List<PictureWallsBean> list);

        void updateAlbumWallForUploadFile(List<PictureWallsBean> itemList);
    }

    /**
     * Requests from the screen; most return void and send their results back through IView.
     */
    interface IPresenter {

        void showServerTip(String serverTip);

        /**
         * Takes one request object, while IModel.tripMeet takes four separate ids, so an
         * implementation has to unpack it.
         */
        void tripMeet(ReqTripMeetVO requestTripMeetVO);

        void updateBackground(String userId, String imgUrl);

        void updateUserHeadIcon(String userId, String imgUrl);

        /**
         * Only this method has a useCache flag; IModel.loadUserData has none, so any cache choice
         * is made at this level.
         */
        void loadUserData(boolean useCache, String userId, String visitId);

        void loadFollowCity(String visitId);

        void loadLabelData(String visitId);

        void loadDynamicData(String visitId);

        void loadNoteData(String visitId);

        void loadFootData(String visitId);

        void queryUserFootPrivacy(String visitId, String friendId);

        void insertUserGreate(String userId, String greateId);

        void queryUserSesameLetter(String userId);

        void getMyTripListForSnapshot(String userId);

        /**
         * These getters return without a callback, unlike the load methods, so they give whatever
         * the implementation holds when called.
         */
        ArrayList<HomePageLabelItem> getLabelList();

        List<HomePageFollowCity.ListBean> getFollowCity();

        UserModel getUserModel();

        String getHeaderDesc(Context context);

        UserDynamicItem getDynamicItem();

        void getUnReadLikeCount(String userId);

        void insertFightChatUser(FightChatUserVO fightChatUserVO);

        void follow(Context context, String userId, String followedUserId, String followType);

        /**
         * Its model counterpart is getAboutWithCountData, which reports through
         * RequestCallBackChild rather than CallBack.
         */
        void getAboutWithLimitData(boolean showLoading);

        void uploadAlbumWallFile(String userId, List<DynamicFile> list);

        /**
         * Returns nothing and takes no callback, here and in IModel, so no result of this call
         * reaches the screen.
         */
        void batchInsertDynamicImage(DynamicImgCountVO count);
    }

    /**
     * Data operations; the ones with a CallBack deliver results asynchronously through it, and the
     * rest answer directly.
     */
    interface IModel {

        void updateBackground(String userId, String imgUrl, CallBack<String> callBack);

        void updateUserHeadIcon(String userId, String filePath, CallBack<String> callBack);

        void loadUserData(String userId, String visitId, CallBack<UserModel> callBack);

        void loadFollowCity(String visitId, CallBack<List<HomePageFollowCity.ListBean>> callBack);

        void loadLabelData(String visitId, CallBack<List<HomePageLabelItem>> callBack);

        void loadDynamicData(String visitId, CallBack<UserDynamicItem> callBack);

        void loadNoteData(String userId, CallBack<List<HomePageNoteItem>> callBack);

        void loadFootData(String userId, CallBack<List<HomePageFootItem>> callBack);

        /**
         * Takes a privacy URL that IPresenter.queryUserFootPrivacy does not take, so the presenter
         * has to supply it.
         */
        void queryUserFootPrivacy(String userId, String privacyUrl, CallBack<String> callBack);

        void insertUserGreate(String userId, String greateId, CallBack<String> callBack);

        void queryUserSesameLetter(String userId, CallBack<Integer> callBack);

        void getMyTripListForSnapshot(String userId, CallBack<TripMySnapshotVO> callBack);

        UserModel getUserModel();

        String getHeaderDesc(Context context);

        ArrayList<HomePageLabelItem> getLabelList();

        List<HomePageFollowCity.ListBean> getFollowCity();

        UserDynamicItem getDynamicItem();

        void getUnReadLikeCount(String userId, CallBack<Integer> callBack);

        /**
         * Takes the two room ids separately, where IPresenter.insertFightChatUser takes a
         * FightChatUserVO.
         */
        void insertFightChatUser(String userId, String targetUserId, String roomId, String publicRoomId, CallBack<String> callBack);

        void tripMeet(String userId, String tripId, String targetUserId, String meetId, CallBack<String> callBack);

        void follow(Context context, String userId, String followedUserId, String followType, CallBack<Integer> callBack);

        void getAboutWithCountData(boolean showLoading, RequestCallBackChild callBackChild);

        /**
         * Has no IPresenter counterpart, so only code that holds the model directly can call it.
         */
        void queryUserDestinationInfo(String userId, CallBack<String> callBack);

        /**
         * Reports the stored pictures as PictureWallsBean items, the type
         * IView.updateAlbumWallForUploadFile accepts.
         */
        void uploadAlbumWallFile(String userId, List<DynamicFile> list, CallBack<List<PictureWallsBean>> callBack);

        void batchInsertDynamicImage(DynamicImgCountVO count);
    }

}
