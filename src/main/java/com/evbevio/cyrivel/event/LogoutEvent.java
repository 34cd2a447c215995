package com.evbevio.cyrivel.event;

/**
 * The result of a logout: posted by the IM manager once it has logged out, or as a failure by
 * the settings screen when that takes too long.
 */
public class LogoutEvent {

    private final boolean success;

    public LogoutEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
