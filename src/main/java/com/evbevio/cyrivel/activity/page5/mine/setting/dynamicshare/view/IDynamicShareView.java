/*
 * Each setter receives whether one sharing switch is open, so the screen can show it on or off;
 * the presenter calls these after reading or changing a switch.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.view;

import com.evbevio.cyrivel.base.mvp.business.IBaseCyrivelView;

/**
 * @desc 朋友圈自动分享的界面处理接口
 */
public interface IDynamicShareView extends IBaseCyrivelView {
    void setImageWallValue(boolean showWall);

    void setSharePassVaule(boolean showSharePass);

    void setMileageVaule(boolean showMileage);

    void setTripCreateValue(boolean showTripCreate);

    void setPhotographyValue(boolean showPhotography);

    void setAchievementVaule(boolean showAchievement);

}
