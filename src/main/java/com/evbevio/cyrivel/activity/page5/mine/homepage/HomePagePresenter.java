/*
 * Presenter for a user home page that sits between a view and its model. Each public method hands
 * a request to the model with an anonymous callback, and that callback passes the result, or an
 * error toast, back to the view. Network calls are often wrapped in showing and then dismissing a
 * loading dialog. loadUserData is the entry point: once the profile arrives it can start the
 * footprint-privacy, footprint, trip snapshot, dynamic, note and label loads, plus the unread-like
 * count on the user's own page. The getter methods return whatever the model currently holds and
 * make no request.
 */
package com.evbevio.cyrivel.activity.page5.mine.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.DynamicImgCountVO;
import com.evbevio.cyrivel.model.FightChatUserVO;
import com.evbevio.cyrivel.model.HomePageFollowCity;
import com.evbevio.cyrivel.model.HomePageFootItem;
import com.evbevio.cyrivel.model.HomePageLabelItem;
import com.evbevio.cyrivel.model.HomePageNoteItem;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.PictureWallsBean;
import com.evbevio.cyrivel.model.ReqTripMeetVO;
import com.evbevio.cyrivel.model.TripMySnapshotVO;
import com.evbevio.cyrivel.model.UserDynamicItem;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HomePagePresenter implements HomePageContract.IPresenter {

    /**
     * Taken from the view itself and used only to construct the model.
     */
    private Context mContext;
    private HomePageContract.IModel mModel;
    private HomePageContract.IView mView;

    public HomePagePresenter(HomePageContract.IView view) {
        // The view must be a Context subclass such as an Activity; any other view object makes
        // this cast throw ClassCastException.
        mContext = (Context) view;
        mView = view;
        // The presenter creates and owns its model, so every request goes through this one
        // instance.
        mModel = new HomePageModel(mContext);
    }

    @Override
    public void loadUserData(final boolean isLoadAllData, final String mUserId, String mCurrentLoginUser) {
        // Shown before the request starts; both onSuccess and onFailure dismiss it, so it never
        // outlives the call's result.
        mView.showLoadingDialog(R.string.loading);
        mModel.loadUserData(mUserId, mCurrentLoginUser, new CallBack<UserModel>() {
            @Override
            public void onSuccess(UserModel response) {
                mView.dismissLoadingDialog();
                mView.updateUserUI(response);
                mView.updateInfoUI(response);
                // The user and info UIs receive the response even when it is null, but the album
                // wall is only updated for a non-null response because its arguments come from the
                // response's getters.
                if(response != null){
                    mView.updateAlbumWallUI(response.getPictureWallNoRead(),response.getWalllist());
                }

                // The secondary loads start only after the profile succeeds, so a failed profile
                // load leaves all of them unrequested. Each reports to the view through its own
                // callback.
                if (isLoadAllData) {
                    // The logged-in user's id from UserConfig goes first and the viewed user's id
                    // second.
                    queryUserFootPrivacy(UserConfig.getInstance().getUserId(),mUserId);
                    loadFootData(mUserId);
                    getMyTripListForSnapshot(mUserId);
                    loadDynamicData(mUserId);
                    loadNoteData(mUserId);
                    loadLabelData(mUserId);
                    // The unread-like count is fetched only when the viewed page belongs to the
                    // logged-in user. TextUtils.equals also returns true when both ids are null.
                    if(TextUtils.equals(mCurrentLoginUser,mUserId)) {
                        getUnReadLikeCount(mCurrentLoginUser);
                    }
                }
            }

            @Override
            public void onFailure(String msg, Exception ex) {
                mView.dismissLoadingDialog();
                mView.showToast(R.string.error_network);
            }
        });
    }

    @Override
    public void loadFootData(String mUserId) {
        // Only success is overridden here, so a failed footprint load reaches the view with no
        // update or toast.
        mModel.loadFootData(mUserId, new CallBack<List<HomePageFootItem>>() {
            @Override
            public void onSuccess(List<HomePageFootItem> response) {
                super.onSuccess(response);
                mView.updateFootUI(response);
            }
        });
    }

    @Override
    public void getMyTripListForSnapshot(String mUserId) {
        mModel.getMyTripListForSnapshot(mUserId, new CallBack<TripMySnapshotVO>() {

            @Override
            public void onSuccess(TripMySnapshotVO response) {
                super.onSuccess(response);
            }
        });
    }

    @Override
    public void loadDynamicData(String mUserId) {
        mModel.loadDynamicData(mUserId, new CallBack<UserDynamicItem>() {
            @Override
            public void onSuccess(UserDynamicItem response) {
                // Unlike the sibling loaders, this callback does not call super.onSuccess before
                // updating the view.
                mView.updateDynamicUI(response);
            }
        });
    }

    @Override
    public void loadNoteData(String mUserId) {
        mModel.loadNoteData(mUserId, new CallBack<List<HomePageNoteItem>>() {
            @Override
            public void onSuccess(List<HomePageNoteItem> response) {
                super.onSuccess(response);
                mView.updateNoteUI(response);
            }
        });
    }

    @Override
    public void loadLabelData(String mUserId) {
        mModel.loadLabelData(mUserId, new CallBack<List<HomePageLabelItem>>() {
            @Override
            public void onSuccess(List<HomePageLabelItem> response) {
                super.onSuccess(response);
                mView.updateLabelUI(response);
            }

            // On failure the label section is still refreshed, with null, so updateLabelUI must
            // accept a null list.
            @Override
            public void onFailure(String msg, Exception ex) {
                super.onFailure(msg, ex);
                mView.updateLabelUI(null);
            }
        });
    }

    @Override
    public void follow(Context context, String userId, String mUserId, String followState) {
        // The Integer from the model goes to the view unchanged, and on failure the raw message is
        // passed on without a fallback text.
        mModel.follow(context, userId, mUserId, followState, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                mView.followSuccess(response);
            }

            @Override
            public void onFailure(String msg, Exception ex) {
                mView.followFailure(msg);
            }
        });
    }

    /**
     * Reads the model's stored profile directly; insertUserGreate uses the same value to decide
     * whether a like is allowed.
     */
    @Override
    public UserModel getUserModel() {
        return mModel.getUserModel();
    }

    @Override
    public UserDynamicItem getDynamicItem() {
        return mModel.getDynamicItem();
    }

    @Override
    public void uploadAlbumWallFile(final String mUserId, List<DynamicFile> wallListFile) {
        mView.showLoadingDialog(R.string.uploading);
        // Both the success and failure paths dismiss the uploading dialog before touching the
        // view.
        mModel.uploadAlbumWallFile(mUserId,wallListFile, new CallBack<List<PictureWallsBean>>() {
            @Override
            public void onSuccess(List<PictureWallsBean> response) {
                super.onSuccess(response);
                mView.dismissLoadingDialog();
                mView.updateAlbumWallForUploadFile(response);
            }

            @Override
            public void onFailure(String msg, Exception ex) {
                super.onFailure(msg, ex);
                mView.dismissLoadingDialog();
                mView.showToast(R.string.upload_picture_fail);
            }
        });
    }

    @Override
    public void loadFollowCity(String mUserId) {
        mModel.loadFollowCity(mUserId, new CallBack<List<HomePageFollowCity.ListBean>>() {
            @Override
            public void onSuccess(List<HomePageFollowCity.ListBean> response) {
                super.onSuccess(response);
                mView.updateFollowCity(response);
            }
        });
    }

    @Override
    public List<HomePageFollowCity.ListBean> getFollowCity() {
        return mModel.getFollowCity();
    }

    /**
     * Uses the Context passed by the caller, not the stored mContext.
     */
    @Override
    public String getHeaderDesc(Context context) {

        return mModel.getHeaderDesc(context);
    }

    @Override
    public void getUnReadLikeCount(String mUserId) {
        mModel.getUnReadLikeCount(mUserId, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                super.onSuccess(response);
                mView.updateSuperRedDot(response);
            }
        });
    }

    @Override
    public void insertUserGreate(String mUserId, String mTargetUserId) {
        UserModel mUserModel = mModel.getUserModel();
        // With no profile in the model, the method does nothing at all, and the view gets neither
        // success nor failure.
        if(mUserModel != null) {
            // A request is sent only when the like state is 0. Any other value reports the
            // once-a-day string resource at once, without contacting the server.
            if(mUserModel.getIsGreateState() == 0){
                mModel.insertUserGreate(mUserId,mTargetUserId, new CallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        mView.insertUserGreateSuccess(response);
                    }

                    @Override
                    public void onFailure(String msg, Exception ex) {
                        super.onFailure(msg, ex);
                        // A null or empty server message is replaced by a fixed network-error
                        // text, so insertUserGreateFailed always receives something to show.
                        if(TextUtils.isEmpty(msg)){
                            msg = "网络异常，请稍后重试";
                        }
                        mView.insertUserGreateFailed(msg);
                    }
                });
            }else{
                mView.insertUserGreateFailed(ApplicationLike.getApplicationContext().getResources().getString(R.string.a_day_like_once));
            }
        }
    }

    @Override
    public void updateUserHeadIcon(String mUserId, final String icon) {
        mView.showLoadingDialog(R.string.uploading);
        mModel.updateUserHeadIcon(mUserId, icon, new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mView.dismissLoadingDialog();
                mView.updateUserHeadIconSuccess(response);
                // The success toast is a literal string, while the failure path uses a string
                // resource.
                mView.showToast("修改成功");
            }

            @Override
            public void onFailure(String msg, Exception ex) {
                super.onFailure(msg, ex);
                mView.dismissLoadingDialog();
                mView.showToast(R.string.error_network);
            }
        });
    }

    @Override
    public void updateBackground(String mUserId, final String bg) {
        mView.showLoadingDialog(R.string.loading_cover);
        mModel.updateBackground(mUserId,bg, new CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mView.dismissLoadingDialog();
                mView.updateBackgroundSuccess(response);
            }

            @Override
            public void onFailure(String msg, Exception ex) {
                super.onFailure(null, ex);
                mView.dismissLoadingDialog();
                mView.showToast(R.string.error_network);
            }
        });
    }

    @Override
    public ArrayList<HomePageLabelItem> getLabelList() {
        return mModel.getLabelList();
    }

    @Override
    public void queryUserSesameLetter(String mUserId) {
        mModel.queryUserSesameLetter(mUserId, new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                super.onSuccess(response);
                mView.updateZhiMaUI(response);
            }
        });
    }

    @Override
    public void batchInsertDynamicImage(DynamicImgCountVO dynamicImgCountVO) {
        // No callback is given and the view is never updated.
        mModel.batchInsertDynamicImage(dynamicImgCountVO);
    }

    @Override
    public void queryUserFootPrivacy(String mUserId, String mCurrentLoginUser) {
        // The wait dialog opens in onStart, so it appears only if the model's request triggers the
        // callback's start notification.
        mModel.queryUserFootPrivacy(mUserId, mCurrentLoginUser, new CallBack<String>(){
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog(R.string.wait_message);
            }

            @Override
            public void onSuccess(String response) {
                // The raw response string is parsed here into an HttpResp envelope, and only its
                // result code and message are read.
                HttpResp resp = JSONObject.parseObject(response, new TypeReference<HttpResp<String>>() {});
                mView.dismissLoadingDialog();

                // 10000 means the footprints are not restricted
                if (resp.getResultCode() == 10000) {
                    // The flag is true when footprints are restricted. For example, code 10000
                    // calls getUserFootPrivacy(false, "NO_LIMITED"), while any other code such as
                    // 20001 with message "X" calls getUserFootPrivacy(true, "X").
                    mView.getUserFootPrivacy(false,"NO_LIMITED");
                } else {
                    mView.getUserFootPrivacy(true,resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(String msg, Exception ex) {
                mView.dismissLoadingDialog();
                mView.showToast(R.string.error_network);
            }
        });
    }

    @Override
    public void showServerTip(String mTipMessage) {
        // Forwards the text to the view's toast unchanged.
        mView.showToast(mTipMessage);
    }

    @Override
    public void tripMeet(final ReqTripMeetVO mReqTripMeetVO) {
        // A null request is ignored silently, and a request is sent only when the target id
        // differs from the user id. All four ids are turned into strings for the model.
        if(mReqTripMeetVO != null && mReqTripMeetVO.getTargetId() != mReqTripMeetVO.getUserId()) {
            mModel.tripMeet(String.valueOf(mReqTripMeetVO.getRefId()),
                    String.valueOf(mReqTripMeetVO.getTargetId()),
                    String.valueOf(mReqTripMeetVO.getType()),
                    String.valueOf(mReqTripMeetVO.getUserId()), new CallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                        }
                    });
        }
    }

    @Override
    public void insertFightChatUser(final FightChatUserVO mFightChatUserVO) {
        // The same guard as tripMeet applies: nothing is sent for a null object or when the user
        // and friend ids match.
        if(mFightChatUserVO != null && mFightChatUserVO.getUserId() != mFightChatUserVO.getFriendsId()) {
            mModel.insertFightChatUser(String.valueOf(mFightChatUserVO.getFlightId()),
                    String.valueOf(mFightChatUserVO.getFriendsId()),
                    String.valueOf(mFightChatUserVO.getType()),
                    String.valueOf(mFightChatUserVO.getUserId()), new CallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                        }
                    });
        }
    }

    @Override
    public void getAboutWithLimitData(final boolean isLeaveMsg) {
        // This uses RequestCallBackChild with a raw ResponseInfo, not CallBack, so the envelope
        // parsing is done here. The dialog opens in onStart and closes only in onFinish.
        mModel.getAboutWithCountData(isLeaveMsg, new RequestCallBackChild() {

            @Override
            public void onStart() {
                mView.showLoadingDialog(R.string.wait_message);
            }

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo,String msg) {
                HttpResp resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {});
                int code = resp.getResultCode();
                if (code == 10000) {
                    try {
                        // The envelope's result is itself a JSON string, so it is parsed a second
                        // time with org.json to read the remaining count.
                        org.json.JSONObject mResultJsonObject = new org.json.JSONObject((String) resp.getResult());
                        int remain_count = mResultJsonObject.getInt("count");
                        // For example, a count of 3 opens the limit dialog showing 3. A count of 0
                        // or less shows the leave-message or go-about limit toast instead,
                        // depending on isLeaveMsg.
                        if(remain_count > 0){
                            mView.showLimitCountDailog(isLeaveMsg, remain_count);
                        }else{
                            mView.showToast(isLeaveMsg ? R.string.tip_about_with_limit_msg : R.string.tip_about_with_limit_go_about);
                        }
                    } catch (JSONException e) {
                        // A missing "count" key or a result that is not JSON is only logged, so
                        // the user sees no toast in that case.
                        e.printStackTrace();
                    }
                }else{
                    // For any code other than 10000, the server's own message is shown.
                    mView.showToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Network failures show the generic error toast, while onFinish remains
                // responsible for closing the dialog.
                mView.showToast(R.string.error_network);
            }

            @Override
            public void onFinish() {
                mView.dismissLoadingDialog();
            }
        });
    }
}
