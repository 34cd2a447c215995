/*
 * Plain public-field carrier that pairs a recommended trip, a trip card and a page number.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.mode;

import com.evbevio.cyrivel.model.GetRecommendTripEntity;
import com.evbevio.cyrivel.model.TripCardEntity;

public class TripCardEvent {
    public GetRecommendTripEntity recommendTripEntity;
    public TripCardEntity tripCardEntity;
    public int page;
}
