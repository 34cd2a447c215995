/*
 * Defines what a trip-creation screen shows and does for its presenter. This covers the footprint
 * list and scrolling, dialogs for choosing way or end point, trip type and date range, and title,
 * description and time text. It also covers the action button, the cover image, and finishing with
 * a result or opening the detail page. The presenter casts getView() to this type to pass it the
 * marked footprint list.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base;

import android.content.Intent;
import android.support.annotation.StringRes;

import com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint.TripFootprintEntity;
import com.evbevio.cyrivel.base.mvp.business.IBaseCyrivelView;

import java.util.List;

public interface ITripCreateBaseView extends IBaseCyrivelView {
	/**
	 * The trip presenter calls this with the end footprint's index and 100 as the duration.
	 */
	void scrollToPosition(int position, long duration);

	void setFootprintData(List<TripFootprintEntity> tripFootprintList);
	
	void setSelectedStartPointLine(boolean isShow);

	void showFootprintDisableTip();

	void setTitle(@StringRes int resId);

	void showChooseWayOrEndDialog(int wayType, int endId, String title);

	void showChooseTripTypeDialog(int tripType);

	void showChooseDateDialog(long startTimeMini, long endTimeMax, String startTime, String endTime);

	void setThemeText(String text);

	void setThemeDescription(String text);

	String getThemeText();

	String getThemeDescription();

	void setChangeTime(String text);

	String getChangeTime();

	void setActionBtnText(@StringRes int resId);

	/**
	 * Overload that sets the time text from a string resource instead of literal text.
	 */
	void setChangeTime(@StringRes int resId);

	void notifyItemChanged(int position);

	void setThemIconText(int textColorResId, String text);

	/**
	 * The trip presenter passes an Intent with the created trip under the "data" extra, then calls
	 * finish.
	 */
	void setResult(Intent intent);

	void startDetailAcitvity(int tripId);

	void hideEndPointView();

	void showEndPointView();

	void regEventBus();
	void unRegEventBus();

	void setCoverImage(String imageUrl);
}
