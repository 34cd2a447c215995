/*
 * Drives the six switches that decide which dynamic content other users may view, with a server
 * endpoint and a local SharedPreferences value behind each switch. initVariables gives the model a
 * preferences file named by the MD5 of the user id; this needs to happen before onStart or a click
 * reads values through the model. onStart pushes all six stored values to the view. A click reads
 * the stored value, inverts it and sends it to the matching endpoint. Only when the request
 * succeeds are the switch and the stored value updated. CustomCallback shows and hides the loading
 * dialog and turns failures into toasts.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode.DynamicShareModel;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.mode.IDynamicShareModel;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.view.IDynamicShareView;
import com.evbevio.cyrivel.base.mvp.BasePresenter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.MD5Util;

/**
 * 功能描述：对动态分享项进行相应的控制
 */
public class DynamicSharePresenter extends BasePresenter<IDynamicShareView> {

    /**
     * Created in the constructor and not reassigned in this class; the null checks below guard
     * each use anyway.
     */
    private IDynamicShareModel mIDynamicShareModel;
    /**
     * Set in initVariables; sent with every privacy request and, hashed, used as the preferences
     * file name.
     */
    private String mUserId;

    public DynamicSharePresenter() {
        this.mIDynamicShareModel = new DynamicShareModel();
    }

    @Override
    public void initVariables(Bundle savedInstanceState, Intent intent) {

        mUserId = UserConfig.getInstance().getUserId();

        if(getView() != null){
            if(getView() instanceof Context) {
                // One preferences file per user, named by the MD5 of the user id, so different
                // accounts keep separate switch values; it is set only when the view is a Context.
                SharedPreferences sp = ((Context) getView()).getSharedPreferences(MD5Util.string2MD5(mUserId), Context.MODE_PRIVATE);
                //设置model的sp文件
                if (mIDynamicShareModel != null) {
                    mIDynamicShareModel.setSp(sp);
                }
            }
        }

    }

    @Override
    public void onStart() {
        if(!isViewAttached()){
            return;
        }

        if(mIDynamicShareModel == null){
            return;
        }

        //显示初始化本地的值
        getView().setImageWallValue(mIDynamicShareModel.getPrivacyFromLocalSp("too_privacy_open_dynamic_wall"));

        getView().setSharePassVaule(mIDynamicShareModel.getPrivacyFromLocalSp("too_privacy_open_dynamic_pass"));

        getView().setMileageVaule(mIDynamicShareModel.getPrivacyFromLocalSp("too_privacy_open_dynamic_mileage"));

        getView().setTripCreateValue(mIDynamicShareModel.getPrivacyFromLocalSp("too_privacy_open_dynamic_create_trip"));

        getView().setPhotographyValue(mIDynamicShareModel.getPrivacyFromLocalSp("too_privacy_open_dynamic_create_photo"));

        getView().setAchievementVaule(mIDynamicShareModel.getPrivacyFromLocalSp("too_privacy_open_dynamic_create_achieve"));

    }

    /**
     * 旅行照片墙区域得启动动作
     */
    public void clickImageWallCallback(){
        //请求网络，设置是否允许被查看
        clickNormalAction("too_privacy_open_dynamic_wall");
    }

    /**
     * 通行证分享，是否允许被查看
     */
    public void clickSharePassCallback(){
        clickNormalAction("too_privacy_open_dynamic_pass");
    }

    /**
     * 里程勋章，是否允许被查看
     */
    public void clickMileageCallback(){
        clickNormalAction("too_privacy_open_dynamic_mileage");
    }

    /**
     * 旅行计划，是否允许被查看
     */
    public void clickTripCreateCallback(){
        clickNormalAction("too_privacy_open_dynamic_create_trip");
    }

    /**
     * 旅拍作品，是否允许被查看
     */
    public void clickPhotographyCallback(){
        clickNormalAction("too_privacy_open_dynamic_create_photo");
    }

    /**
     * 制作殊荣，是否允许被查看
     */
    public void clickAchievementCallback(){
        clickNormalAction("too_privacy_open_dynamic_create_achieve");
    }

    /**
     * 点击动作响应
     */
    private void clickNormalAction(String action){
        if((mIDynamicShareModel == null)){
            return;
        }

        if(TextUtils.isEmpty(action)){
            return;
        }
    // Example: the stored value is true, so false is requested and getServiceValue turns it into
    // 1.
    boolean onValue= mIDynamicShareModel.getPrivacyFromLocalSp(action);
        //拿到从本地读取到的值数据接口

        //将获取的值取反
        setUserPrivacyFromType(action,!onValue);
    }

    /**
     * 显示对应位置得数据响应
     * @param result result
     */
    private void showTypeViewFromKey(String action,boolean result){
        // Server responses can arrive after the view is detached, so the switch is only redrawn
        // while it is attached.
        if(!isViewAttached()){
            return;
        }

        if("too_privacy_open_dynamic_wall".equals(action)){
            getView().setImageWallValue(result);
        }else if("too_privacy_open_dynamic_pass".equals(action)){
            getView().setSharePassVaule(result);
        }else if("too_privacy_open_dynamic_mileage".equals(action)){
            getView().setMileageVaule(result);
        }else if("too_privacy_open_dynamic_create_trip".equals(action)){
            getView().setTripCreateValue(result);
        }else if("too_privacy_open_dynamic_create_photo".equals(action)){
            getView().setPhotographyValue(result);
        }else if("too_privacy_open_dynamic_create_achieve".equals(action)){
            getView().setAchievementVaule(result);
        }
    }

    /**
     * 根据类型设置对应的隐私设置
     */
    private void setUserPrivacyFromType(final String action, final boolean resultChecked){

        if(mIDynamicShareModel == null){
            return;
        }

        // The checked state is converted to the server's coding before the request.
        int serviceValue = getServiceValue(resultChecked);

        String urlPath = null;
        if("too_privacy_open_dynamic_wall".equals(action)){
            urlPath = "v2/userInfo/setUserPrivacyWall";
        }else if("too_privacy_open_dynamic_pass".equals(action)){
            urlPath = "v2/userInfo/setUserPrivacyCert";
        }else if("too_privacy_open_dynamic_mileage".equals(action)){
            urlPath = "v2/userInfo/setUserPrivacyMileage";
        }else if("too_privacy_open_dynamic_create_trip".equals(action)){
            urlPath = "v2/userInfo/setUserPrivacyCreateTrip";
        }else if("too_privacy_open_dynamic_create_photo".equals(action)){
            urlPath = "v2/userInfo/setUserPrivacyCreatePhoto";
        }else if("too_privacy_open_dynamic_create_achieve".equals(action)){
            urlPath = "v2/userInfo/setUserPrivacyCreateAchieve";
        }

        // An unrecognized action leaves urlPath null, so nothing is sent and nothing changes.
        if(!TextUtils.isEmpty(urlPath)) {
            // The switch and the stored value change only in onSuccess; on failure both keep their
            // old state and CustomCallback shows the error.
            mIDynamicShareModel.setUserPrivacy(urlPath, mUserId, serviceValue, new CustomCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The superclass call dismisses the loading dialog before the switch is
                    // redrawn.
                    super.onSuccess(result);
                    //刷新对应开关的显示
                    showTypeViewFromKey(action, resultChecked);

                    //在本地也要设置一下得
                    mIDynamicShareModel.setPrivacyToLocalSp(action, resultChecked);
                }
            });
        }

    }

    /**
     * Maps true to 2 and false to 1, so the value sent is never 0.
     */
    private int getServiceValue(boolean isChecked){
        int value = 0;

        if(isChecked){
            value = 2;
        }else{
            value = 1;
        }

        return value;
    }

    /**
     * 错误提示响应
     */
    private void showFailedToast(String message){
        // A blank error message falls back to the generic network error string.
        if(!TextUtils.isEmpty(message)){
            getView().showToast(message);
        }else{
            getView().showToast(R.string.error_network);
        }

    }

    /**
     * An inner, non-static class so it can reach the presenter's view; each hook first checks
     * isViewAttached because the request may finish after the view has gone.
     */
    public class CustomCallback<T> extends CallBack<T> {
        @Override
        public void onStart() {
            super.onStart();
            if (!isViewAttached()) return;
            getView().showLoadingDialog(R.string.wait_message);
        }

        @Override
        public void onSuccess(T result) {
            super.onSuccess(result);
            if (!isViewAttached()) return;
            getView().dismissLoadingDialog();
        }

        @Override
        public void onFailure(String error, Exception e) {
            super.onFailure(error, e);
            if (!isViewAttached()) return;
            getView().dismissLoadingDialog();
            // This runs after dismissLoadingDialog, so the toast appears once the dialog has been
            // closed.
            showFailedToast(error);
        }
    }

}
