/*
 * The screen contract that a presenter drives for a trip's detail page. Setter methods push
 * titles, counts, descriptions, lists and visibility values into its sections: footprints,
 * journeys, photos, photographers, recommended photos and people met. The start methods open
 * related screens, keyed by a trip id and sometimes a user id or URL. The interface holds no state
 * of its own and extends the shared base view contract.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.view;

import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.base.mvp.business.IBaseCyrivelView;
import com.evbevio.cyrivel.model.QueryTripTravelsForSnapshotEntity;
import com.evbevio.cyrivel.model.TripCloudAlbumSnapshotVO;
import com.evbevio.cyrivel.model.TripMeetSnapshotVO;

import java.util.List;

public interface ITripDetailView extends IBaseCyrivelView {

    void setTitleText(String text);

    void setCoverImage(String coverUrl);

    /**
     * This form takes only an int; the four-argument overload further down also takes current and
     * next labels and an icon id.
     */
    void setMultiText(int multi);

    void startDiaryUserActivity(String avatar, int tripId, String tripName);

    void setDynamicNumText(String num);

    void startDiaryTripAssociatedActivity(int tripId);
    //设置足迹数据
    void setFootprintData(List<TripFootprintEntity> footprintList);

    void setJourneyDataLayoutVisibility(int visibility);

    void setJourneyNumText(String num);

    void setJourneyEmptyLayoutVisibility(int visibility);

    void startDiaryNewStoryActivity(int tripId);

    void setJounrenyDataContentLayoutVisibility(int visibility);

    //设置照片加载出来的布局
    void setPhotoDataLayoutVisibility(int visibility);

    //设置照片的数量
    void setPhotoNumText(String num);

    //设置照片空布局的显示
    void setPhotoEmptyLayoutVisibility(int visibility);

    void startMyAlbumListActivity(int tripId, String userId);

    void setMeetPeopleLayoutVisibility(int visibility);

    void setMeetPeopleText(String text);

    void setDynamicLayoutVisibility(int visibility);

    void setDescriptionText(String text);

    void setThemIconText(int id, String text);

    /**
     * The menu receives whether the current user is a manager, plus a position.
     */
    void showMenuDialog(boolean isManager, int position);

    void refreshJourneyData(List<QueryTripTravelsForSnapshotEntity.TravelsV2ListBean> entityList);

    void showRecommandPhotoOpenView(int visibility);

    void setMultiText(int currentMulti, String currentText, String nextText, int iconId);

    void startDetailActivity(int tripId);

    void startDiaryMomentActivity(String userId, int tripId);

    void startTripShowWebActivity(int type, String url, String title);

    void startMeetPeopleActivity(int tripId);

    /**
     * Despite the parameter name, this takes one album snapshot object, not a List.
     */
    void refreshPhotoData(TripCloudAlbumSnapshotVO list);

    void startJourneyDynamicShareActivity(String userId, int tripId);

    void setRecommandPhotoLayoutVisibility(int visibility);

    void setPhotographicLayoutVisibility(int visibility);

    void setPhotographicNumText(String num);

    /**
     * Recommended photos arrive as plain strings, unlike the typed snapshots the other refresh
     * methods take.
     */
    void refreshRecommandPhotoLayout(List<String> list);

    void refreshMeetPeopleData(TripMeetSnapshotVO data);

    void setShowSwithCheck(boolean isOpen);
}
