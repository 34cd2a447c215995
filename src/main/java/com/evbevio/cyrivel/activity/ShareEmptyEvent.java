/*
 * A marker type that carries no data beyond a private tag string.
 */
package com.evbevio.cyrivel.activity;

public class ShareEmptyEvent {
    private static final String TAG = "ShareEmptyEvent";
}
