/*
 * Model operations for trip creation: loading UserBeenEntity items for a user id and type, and
 * uploading a local cover image, both reporting through a CallBack.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base;

import com.evbevio.cyrivel.model.UserBeenEntity;
import com.evbevio.cyrivel.util.CallBack;

import java.util.List;

public interface ITripCreateBaseModel {


    void getUserBeenList(String userId, String type, CallBack<List<UserBeenEntity>> callBack);

    void uploadCoverImage(String localUrl, CallBack<String> callBack);
}
