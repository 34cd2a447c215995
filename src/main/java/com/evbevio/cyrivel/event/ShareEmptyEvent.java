/*
 * A marker type that holds no data; only its class carries meaning.
 */
package com.evbevio.cyrivel.event;

/**
 * 发布为空
 */
public class ShareEmptyEvent {

    private static final String TAG = "ShareEmptyEvent";

}
