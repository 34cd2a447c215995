/*
 * Runs a place search around a coordinate and always answers through an AMap OnPoiSearchListener.
 * Where AMap has data for the point, an AMap PoiSearch query is built and run asynchronously, and
 * the listener is handed straight to it. Elsewhere the Foursquare venue search is called over
 * HTTP, and the venues are wrapped into AMap PoiItems inside a one-page PoiResult. Failures reach
 * the listener as a null result with code 999.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.model.VenueResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PoiUtil {

    public static void poiSearch(final Context context, final double latitude, final double longitude,
                                 int pageSize, int pageNum, String keyword, String category, String city, int radius,
                                 final PoiSearch.OnPoiSearchListener listener) {
        // The point (0, 0) is treated as having no location, so no search runs.
        if (0.0 == latitude && 0.0 == longitude) {
            if (listener != null) {
                listener.onPoiSearched(null, 999);
            }
            return;
        }

        PoiSearch.Query query;
        // AMap coverage of the point picks the backend, so every other point goes to Foursquare.
        if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)) {
            if (TextUtils.isEmpty(city)) {
                query = new PoiSearch.Query(keyword, category);
            } else {
                // With a city given, results are held to that city; without one, the query has no
                // city.
                query = new PoiSearch.Query(keyword, category, city);
                query.setCityLimit(true);
            }
            // These clamps apply only to the AMap branch. A page size of 5 becomes 10 and 20 stays
            // 20, a page number of 0 becomes 1, and a radius of 0 or less becomes 500. The
            // Foursquare branch below uses the radius as passed.
            if (pageSize <= 10) {
                pageSize = 10;
            }
            if (pageNum <= 1) {
                pageNum = 1;
            }
            if (radius <= 0) {
                radius = 500;
            }
            query.setPageSize(pageSize);
            query.setPageNum(pageNum);
            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(listener);
            // Integer.MAX_VALUE means no distance bound, so no SearchBound is set and the search
            // is not held to a circle.
            if (radius != Integer.MAX_VALUE) {
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), radius, true));
            }
            // Returns at once, and results arrive later through the listener set above.
            poiSearch.searchPOIAsyn();
        } else {
            //调用4SQ API
            String url;
            // Without a keyword, venues near ll within the radius are requested. The v parameter
            // is always today's date formatted as yyyyMMdd.
            if (TextUtils.isEmpty(keyword)) {
                url = "https://api.foursquare.com/v2/venues/search?ll=" + latitude
                        + "," + longitude + "&radius=" + radius
                        + "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN"
                        + "&v=" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            } else {
                if (radius == Integer.MAX_VALUE) {
                    // Keyword with unbounded radius: intent=global searches by name only and sends
                    // no coordinates.
                    url = String.format(Locale.getDefault(), "https://api.foursquare.com/v2/venues/search?" +
                                    "intent=global&query=%s" +
                                    "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN" +
                                    "&v=%s", Uri.encode(keyword),
                            new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
                } else {
                    // Locale.US keeps a dot as the decimal mark in %f. Under a locale that writes
                    // 39,9 the comma-separated ll pair would turn into four numbers.
                    url = String.format(Locale.US, "https://api.foursquare.com/v2/venues/search?" +
                                    "intent=browse&query=%s" +
                                    "&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN" +
                                    "&v=%s&ll=%f,%f&radius=%d",
                            Uri.encode(keyword),
                            new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()), latitude,
                            longitude, radius);
                }
            }
            LogUtil.i("Location", url);
            new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The list stays empty when parsing throws or meta code is not 200, and that
                    // empty result is still delivered with code 1000.
                    ArrayList<PoiItem> data = new ArrayList<>();
                    try {
                        VenueResponse response = JSON.parseObject(responseInfo.result, new TypeReference<VenueResponse>() {
                        });
                        if (response.getMeta().getCode() == 200) {
                            for (VenueResponse.Venue venue : response.getResponse().getVenues()) {
                                PoiItem item = new PoiItem(venue.getId(),
                                        new LatLonPoint(venue.getLocation().getLat(), venue.getLocation().getLng()),
                                        venue.getName(), "");
                                // Venues without a city fall back to their country name.
                                item.setCityName(TextUtils.isEmpty(venue.getLocation().getCity()) ? venue.getLocation().getCountry() : venue.getLocation().getCity());
                                item.setDistance(venue.getLocation().getDistance());
                                item.setAdCode(venue.getLocation().getCc());
                                item.setAdName(venue.getLocation().getCountry());
                                data.add(item);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // The venues are wrapped in a single-page result (page 1 of 1) whose query
                    // carries the search point, so listeners can read the centre the same way they
                    // do for AMap results.
                    PoiSearch.Query query1 = new PoiSearch.Query("", "");
                    query1.setLocation(new LatLonPoint(latitude, longitude));
                    PoiResult result = PoiResult.createPagedResult(query1, null, null, null, 1, 1, data);
                    if (listener != null) {
                        listener.onPoiSearched(result, 1000);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (listener != null) {
                        listener.onPoiSearched(null, 999);
                    }
                }
            });
        }

    }

}
