/*
 * Holds only a TAG constant set to the class's simple name.
 */
package com.evbevio.cyrivel.activity.mytrip;

public class EmptyEvent {
    private static final String TAG = EmptyEvent.class.getSimpleName();
}
