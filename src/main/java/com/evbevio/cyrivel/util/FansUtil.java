/*
 * Keeps followed user ids as keys of ApplicationLike.staticUserFollowMap, with empty-string
 * values. Following also sends a broadcast intent; cancelling only removes the key and sends
 * nothing.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;
import android.content.Intent;

import com.evbevio.cyrivel.ApplicationLike;

public class FansUtil {

    public static void follow(Context context, String uid){
        ApplicationLike.staticUserFollowMap.put(uid,"");
        context.sendBroadcast(new Intent("com.evbevio.cyrivel.model.STRANGERCOVDB"));
    }

    public static boolean isFollowFriend(String uid){

        return ApplicationLike.staticUserFollowMap.keySet().contains(uid);
    }

    public static void cancelFollow(String uid) {

        ApplicationLike.staticUserFollowMap.remove(uid);
    }
}
