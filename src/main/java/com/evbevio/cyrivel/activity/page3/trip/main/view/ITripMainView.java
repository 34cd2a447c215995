/*
 * Defines what a presenter can tell the trip screen to do: build the pager of trip cards, fill the
 * footprint strip, switch which panels are visible, scroll either list to a position, and ask for
 * GPS to be turned on.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view;

import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.base.mvp.business.IBaseCyrivelView;
import com.evbevio.cyrivel.model.TripCardEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ITripMainView extends IBaseCyrivelView {

    //初始化ViewPager
    void initViewPager(int count, ArrayList<Integer> mTripIdList);


    //设置足迹 数据
    void setFootprintData(Map<Integer, TripCardEntity> map, List<TripFootprintEntity> tripFootprintEntityList);


    /**
     * The activity treats the argument as the index of the page to select, not as a number of
     * pages.
     */
    void setCurrentItem(int count);

    void showInsufficientView();
    void hideInsufficientView();
    void showMainContentView();
    void hideMainContentView();
    /**
     * In the activity, hiding uses INVISIBLE, so the text keeps its layout space, while the other
     * hide calls use GONE.
     */
    void hideFootPrintNotConntectView();
    void showFootPrintNotConntectView();

    //滑动到指定位置
    void smoothScrollToPosition(int position);
    //检查当前GPS是否打开
    void checkOpenGps();
}
