package com.evbevio.cyrivel.event;

/**
 * Posted when the state of a together post changed (joined, cancelled, managed); carries its id.
 */
public class AboutWithStatusEvent {

    private int aboutId;

    public void setAboutId(int aboutId) {
        this.aboutId = aboutId;
    }
}
