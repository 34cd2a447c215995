/*
 * CallBack with an extra onInsufficientCount outcome, which getTripCardList uses for result code
 * 180008.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.mode;

import com.evbevio.cyrivel.util.CallBack;

public abstract class TripCardCallBack<T> extends CallBack<T> {
    public abstract void onInsufficientCount();
}
